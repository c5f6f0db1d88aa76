package ru.pelraro.utils;

import android.content.Context;

public final class TimeUtils {

    private TimeUtils() {
    }

    /** The clock, one place to read the current time from. */
    public static class Time {

        public static Time from(Context context) {
            return new Time();
        }

        public long currentTimeMillis() {
            return System.currentTimeMillis();
        }
    }
}
