/*
 * Colours the status bar and, from API 23, switches its icons between light and dark. It does this
 * by toggling one bit of the decor view's system UI flags and keeping the other bits.
 */
package ru.pelraro.utils;

import android.app.Activity;
import android.view.View;
import android.view.Window;

public final class StatusBarUtils {

    private StatusBarUtils() {
    }

    public static void setStatusBarColor(Activity activity, int color) {
        activity.getWindow().setStatusBarColor(color);
    }

    /** In a light theme the status bar's icons are drawn dark. */
    public static void setStatusBarColor(Activity activity, int color, boolean darkTheme) {
        setStatusBarColor(activity, color);
        if (SdkUtils.supportsLightStatusBar()) {
            setLightStatusBar(activity.getWindow(), !darkTheme);
        }
    }

    public static void setLightStatusBar(Window window, boolean light) {
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        // Setting ORs the bit in and clearing masks it out, so flags 0x2010 become 0x0010 for the
        // 0x2000 light-status-bar bit.
        decor.setSystemUiVisibility(light ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : ViewUtils.removeFlag(flags, View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR));
    }
}
