/*
 * Helpers for flag bits and dp-to-pixel conversion.
 */
package ru.pelraro.utils;

import android.content.Context;
import android.util.TypedValue;

public final class ViewUtils {

    private ViewUtils() {
    }

    public static int removeFlag(int flags, int flag) {
        // Clears only the given bits: 0b1110 without 0b0100 gives 0b1010.
        return flags & ~flag;
    }

    public static int dpToPx(int dp, Context context) {
        // Rounds to the nearest pixel: 3dp at density 1.5 is 4.5, giving 5px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }
}
