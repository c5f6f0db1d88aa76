/*
 * A mutable bean with an id, a title and a URL, filled either by the full constructor or by the
 * empty one and then the setters.
 */
package ru.pelraro.data.entities;

/**
 * An advertising banner shown in a mail list.
 */
public class AdvertisingBanner {
    private long id;
    private String title;
    private String url;

    /**
     * The id stays 0 and the title and url stay null until the setters run.
     */
    public AdvertisingBanner() {
    }

    public AdvertisingBanner(long id, String title, String url) {
        this.id = id;
        this.title = title;
        this.url = url;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
