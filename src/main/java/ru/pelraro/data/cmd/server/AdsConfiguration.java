package ru.pelraro.data.cmd.server;

/**
 * The advertising configuration the server answers with, kept as its raw JSON.
 */
public class AdsConfiguration {
    private final String json;

    public AdsConfiguration(String json) {
        this.json = json;
    }

    public String getJson() {
        return json;
    }
}
