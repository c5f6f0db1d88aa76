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

    @Override
    public String[] getContentTypes() {
        return contentTypes.toArray(new String[0]);
    }

    @Override
    public void onContentChanged() {
        onChanged();
    }

    public void onChanged() {
    }

    public void onInvalidated() {
    }
}
