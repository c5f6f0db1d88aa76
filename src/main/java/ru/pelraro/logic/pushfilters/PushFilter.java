package ru.pelraro.logic.pushfilters;

/**
 * A rule that decides which new mail gets a push notification.
 */
public interface PushFilter {
    String getId();

    boolean isEnabled();
}
