package ru.pelraro.logic.eventcache;

/**
 * Hands a field's value to a listener.
 */
public interface Updater<T, L> {
    void update(L listener, T value);
}
