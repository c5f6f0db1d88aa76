package ru.pelraro.ui.fragments.settings.pin;

/**
 * A screen whose failed PIN attempts are counted under its own key.
 */
public interface TimerPreferenceInterface {
    String getPinLockTimeKey();
}
