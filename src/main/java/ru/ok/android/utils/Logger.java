/*
 * Static logging to Android's Log under one tag, switched by a volatile flag so that a change made
 * on one thread is seen by the others. Messages go through String.format only when arguments are
 * given, so a message holding a bare '%' is logged as is when there are no args.
 */
package ru.ok.android.utils;

import android.util.Log;

import java.util.Locale;

/** Logging of the ru.ok.android code under one tag; messages with args are String.format'ed. */
public final class Logger {
    private static final String TAG = "OkAndroid";

    private static volatile boolean enabled = true;

    private Logger() {
    }

    /** Turns all of this logging on or off. */
    public static void setLoggingEnabled(boolean value) {
        enabled = value;
    }

    private static String format(String message, Object... args) {
        // Locale.US keeps number formatting the same on every device; for example, %.1f of 2.5
        // gives 2.5, not 2,5.
        return args == null || args.length == 0 ? message : String.format(Locale.US, message, args);
    }

    public static void d(String message, Object... args) {
        if (enabled) Log.d(TAG, format(message, args));
    }

    public static void w(String message, Object... args) {
        if (enabled) Log.w(TAG, format(message, args));
    }

    public static void e(String message) {
        if (enabled) Log.e(TAG, message);
    }

    public static void e(Throwable throwable) {
        // String.valueOf uses the throwable's toString as the message, and gives "null" for a null
        // throwable.
        if (enabled) Log.e(TAG, String.valueOf(throwable), throwable);
    }

    public static void e(Throwable throwable, String message, Object... args) {
        if (enabled) Log.e(TAG, format(message, args), throwable);
    }
}
