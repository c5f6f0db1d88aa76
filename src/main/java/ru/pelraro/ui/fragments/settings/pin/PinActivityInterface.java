package ru.pelraro.ui.fragments.settings.pin;

/**
 * What a PIN fragment tells its screen.
 */
public interface PinActivityInterface {
    void onFingerprintStateChanged(boolean available);
}
