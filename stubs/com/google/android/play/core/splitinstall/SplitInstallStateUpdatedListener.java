/* Stand-in for play-core 1.x's split install state listener (play-core 1.x is not served). */
package com.google.android.play.core.splitinstall;

public interface SplitInstallStateUpdatedListener {
    void onStateUpdate(SplitInstallSessionState state);
}
