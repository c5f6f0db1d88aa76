package ru.pelraro.logic.content;

/**
 * Something that works for a screen (e.g. a loading event) and stops delivering once detached.
 */
public interface Detachable {
    void detach();
}
