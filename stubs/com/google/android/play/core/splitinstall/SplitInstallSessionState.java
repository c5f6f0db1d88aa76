/* Stand-in for play-core 1.x's SplitInstallSessionState (play-core 1.x is not served): one session's progress. */
package com.google.android.play.core.splitinstall;

import java.util.List;

public final class SplitInstallSessionState {

    private final int sessionId;
    private final int status;
    private final long bytesDownloaded;
    private final long totalBytesToDownload;
    private final List<String> moduleNames;

    SplitInstallSessionState(int sessionId, int status, long bytesDownloaded, long totalBytesToDownload,
                             List<String> moduleNames) {
        this.sessionId = sessionId;
        this.status = status;
        this.bytesDownloaded = bytesDownloaded;
        this.totalBytesToDownload = totalBytesToDownload;
        this.moduleNames = moduleNames;
    }

    public int sessionId() {
        return sessionId;
    }

    /** The status codes of play-core: 1 pending, 2 downloading, 3 downloaded, 4 installing, 5 installed,
     * 6 failed, 7 canceled, 8 requires user confirmation, 9 canceling. */
    public int status() {
        return status;
    }

    public long bytesDownloaded() {
        return bytesDownloaded;
    }

    public long totalBytesToDownload() {
        return totalBytesToDownload;
    }

    public List<String> moduleNames() {
        return moduleNames;
    }
}
