/* Stand-in for play-core 1.x's SplitInstallManagerFactory (play-core 1.x is not served): one manager per app. */
package com.google.android.play.core.splitinstall;

import android.content.Context;

import java.util.Map;
import java.util.WeakHashMap;

public final class SplitInstallManagerFactory {

    private static final Map<Context, SplitInstallManager> managers = new WeakHashMap<>();

    private SplitInstallManagerFactory() {
    }

    public static synchronized SplitInstallManager create(Context context) {
        Context app = context.getApplicationContext();
        SplitInstallManager manager = managers.get(app);
        if (manager == null) {
            // A LocalSplitInstallManager replaces play-core's Play Store-backed manager, and one
            // is cached per application context.
            manager = new LocalSplitInstallManager(app);
            managers.put(app, manager);
        }
        return manager;
    }
}
