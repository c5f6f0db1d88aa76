/*
 * Each check compares Build.VERSION.SDK_INT with a version code through atLeast. The feature-named
 * checks map a capability to the API level that brought it, so callers can branch on the feature.
 * setScreenSecure adds or clears FLAG_SECURE, which keeps the window out of screenshots.
 */
package ru.pelraro.utils;

import android.app.Activity;
import android.os.Build;
import android.view.WindowManager;

/**
 * Checks of the platform version that the screens branch on.
 */
public final class SdkUtils {

    private SdkUtils() {
    }

    private static boolean atLeast(int version) {
        return Build.VERSION.SDK_INT >= version;
    }

    public static boolean isAtLeastMarshmallow() {
        return atLeast(Build.VERSION_CODES.M);
    }

    public static boolean isAtLeastOreo() {
        return atLeast(Build.VERSION_CODES.O);
    }

    public static boolean isAndroidQOrHigher() {
        return atLeast(Build.VERSION_CODES.Q);
    }

    /** Q and later: the platform's gesture navigation and edge-to-edge layouts. */
    public static boolean isModernSdk() {
        return isAndroidQOrHigher();
    }

    public static boolean supportsLightStatusBar() {
        // Dark status bar icons through SYSTEM_UI_FLAG_LIGHT_STATUS_BAR need API 23.
        return isAtLeastMarshmallow();
    }

    public static boolean supportsLightNavigationBar() {
        // Dark navigation bar icons need API 26.
        return isAtLeastOreo();
    }

    public static boolean isSystemDarkThemeSupported() {
        // The system-wide dark theme setting arrived in Android 10.
        return isAndroidQOrHigher();
    }

    /** Locking the screen's rotation (SCREEN_ORIENTATION_LOCKED) needs API 18. */
    public static boolean isScreenRotationSupported() {
        return atLeast(Build.VERSION_CODES.JELLY_BEAN_MR2);
    }

    public static void setScreenSecure(Activity activity, boolean secure) {
        if (secure) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }
}
