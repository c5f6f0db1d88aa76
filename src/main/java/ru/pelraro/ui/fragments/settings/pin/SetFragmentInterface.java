package ru.pelraro.ui.fragments.settings.pin;

/**
 * A screen that shows the next step of a PIN flow.
 */
public interface SetFragmentInterface {
    void showFragment(PinFragmentBase fragment);
}
