/*
 * Wraps a message's banner content as one string, set by the constructor or the setter and
 * returned unchanged.
 */
package ru.pelraro.data.entities;

/**
 * The banners shown with a message.
 */
public class BannersContent {
    private String content;

    public BannersContent() {
    }

    public BannersContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
