package ru.pelraro.config.translations;

import android.widget.TextView;

/**
 * Sets a text resource on a view.
 */
public class TextSetterCompat {

    public static void setText(TextView view, int textResId) {
        view.setText(textResId);
    }
}
