package ru.pelraro.data.dao;

import java.util.Arrays;
import java.util.List;

/**
 * Observes the rows of the given content types: a change of them reaches {@link #onChanged}.
 */
public class ResourceObserver implements ContentObserver {

    private final List<String> contentTypes;

    public ResourceObserver(String... contentTypes) {
        this.contentTypes = Arrays.asList(contentTypes);
    }

    public List<String> getContentTypes() {
        return contentTypes;
    }

    @Override
    public void onChange() {
        onChanged();
    }

    public void onChanged() {
    }

    public void onInvalidated() {
    }
}
