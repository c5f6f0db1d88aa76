package ru.pelraro.logic.content;

import java.util.List;

/**
 * Ads loaded for a place in the app.
 */
public class AdvertisingContent<T> {
    private final List<T> items;

    public AdvertisingContent(List<T> items) {
        this.items = items;
    }

    public List<T> getItems() {
        return items;
    }
}
