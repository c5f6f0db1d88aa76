/*
 * A mutable holder for one ads statistic URL, with ActionType naming the event kinds SHOW, CLICK
 * and CLOSE.
 */
package ru.pelraro.data.entities;

/**
 * An ads statistic event.
 */
public class AdsStatistic {
    private String url;

    public AdsStatistic() {
    }

    public AdsStatistic(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public enum ActionType {
        SHOW, CLICK, CLOSE
    }
}
