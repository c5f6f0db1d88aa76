/*
 * Reads screen traits from the context's current configuration, so the answers follow rotation and
 * resizing.
 */
package ru.pelraro.utils;

import android.content.Context;
import android.content.res.Configuration;

public final class SystemUtils {

    private SystemUtils() {
    }

    public static boolean isTablet(Context context) {
        // Smallest width ignores orientation, so a 411dp-wide phone is not a tablet in either
        // orientation.
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /** Tablets show no backdrop (and so no backdrop themes). */
    public static boolean isBackdropDisabled(Context context) {
        return isTablet(context);
    }
}
