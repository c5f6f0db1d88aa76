package ru.pelraro.data.dao;

/**
 * Told when rows of the content types it names change.
 */
public interface ContentObserver {
    void onContentChanged();

    String[] getContentTypes();
}
