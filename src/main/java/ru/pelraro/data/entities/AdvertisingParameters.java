/*
 * A mutable pair of an account and its ads parameters string, filled by the full constructor or by
 * the empty one and then the setters.
 */
package ru.pelraro.data.entities;

/**
 * The parameters the ads requests of an account carry.
 */
public class AdvertisingParameters {
    private String account;
    private String parameters;

    /**
     * Both fields stay null until the setters run.
     */
    public AdvertisingParameters() {
    }

    public AdvertisingParameters(String account, String parameters) {
        this.account = account;
        this.parameters = parameters;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getParameters() {
        return parameters;
    }

    public void setParameters(String parameters) {
        this.parameters = parameters;
    }
}
