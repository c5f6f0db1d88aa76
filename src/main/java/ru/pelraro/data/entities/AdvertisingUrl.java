package ru.pelraro.data.entities;

/**
 * A statistic URL of a banner, called on an ads event.
 */
public class AdvertisingUrl {
    private String url;

    public AdvertisingUrl() {
    }

    public AdvertisingUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
