package ru.pelraro.data.dao;

/**
 * Told when the rows behind a content URI change.
 */
public interface ContentObserver {
    void onChange();
}
