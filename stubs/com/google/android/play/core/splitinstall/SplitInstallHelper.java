/* Stand-in for play-core 1.x's SplitInstallHelper (play-core 1.x is not served): loads a native library. */
package com.google.android.play.core.splitinstall;

import android.content.Context;

public final class SplitInstallHelper {

    private SplitInstallHelper() {
    }

    /** Throws UnsatisfiedLinkError when the library is not there. */
    public static void loadLibrary(Context context, String name) {
        System.loadLibrary(name);
    }
}
