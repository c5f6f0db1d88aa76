package ru.pelraro.registration.ui;

import android.content.Context;

/**
 * Decides whether a form field's value is valid.
 */
public interface ValueChecker<T> {

    boolean isValid(Context context, T value);
}
