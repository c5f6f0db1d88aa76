/* Stand-in for play-core 1.x's SplitInstallManager (play-core 1.x is not served): the called members. */
package com.google.android.play.core.splitinstall;

import com.google.android.play.core.common.IntentSenderForResultStarter;
import com.google.android.play.core.tasks.Task;

import java.util.Set;

/**
 * Only some of play-core's methods: deferred installs and session-state queries are absent.
 */
public interface SplitInstallManager {

    Task<Integer> startInstall(SplitInstallRequest request);

    Task<Void> cancelInstall(int sessionId);

    void registerListener(SplitInstallStateUpdatedListener listener);

    void unregisterListener(SplitInstallStateUpdatedListener listener);

    Set<String> getInstalledModules();

    boolean startConfirmationDialogForResult(SplitInstallSessionState state, IntentSenderForResultStarter starter,
                                             int requestCode);
}
