/*
 * Pairs a cloud url of an attachment with its display name; both are plain nullable fields filled
 * by the two-argument constructor or the setters.
 */
package ru.pelraro.data.entities;

/**
 * A cloud link to an attachment.
 */
public class AttachLink {
    private String url;
    private String name;

    public AttachLink() {
    }

    public AttachLink(String url, String name) {
        this.url = url;
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
