package ru.pelraro.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

/** The show counters, kept in the app's preferences. */
public final class ShowCounters {

    private ShowCounters() {
    }

    /** Counts the contacts permission requests of the address book. */
    public static ShowCounter getShowCounter(Activity activity) {
        final SharedPreferences prefs = activity.getSharedPreferences("show_counters", Context.MODE_PRIVATE);
        final String key = "contacts_permission";
        return new ShowCounter() {
            @Override
            public int getCount() {
                return prefs.getInt(key, 0);
            }

            @Override
            public void increment() {
                prefs.edit().putInt(key, getCount() + 1).apply();
            }
        };
    }
}
