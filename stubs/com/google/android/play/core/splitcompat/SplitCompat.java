/*
 * Stand-in for play-core 1.x's SplitCompat (play-core 1.x is not served). The stand-in's modules hold no code of
 * their own (their classes are on the class path already), so there is nothing to add to the context.
 */
package com.google.android.play.core.splitcompat;

import android.content.Context;

public final class SplitCompat {

    private SplitCompat() {
    }

    public static boolean install(Context context) {
        return context != null;
    }
}
