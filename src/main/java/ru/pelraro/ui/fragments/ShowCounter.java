package ru.pelraro.ui.fragments;

/** How many times something was shown to the user, kept across starts. */
public interface ShowCounter {
    int getCount();

    void increment();
}
