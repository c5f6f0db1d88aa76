// Stand-in for the calls SDK's MiscHelper (the SDK is not served).
package ru.ok.android.webrtc.utils;

import ru.ok.android.webrtc.RTCLog;

public final class MiscHelper {
    private static final String[] LEVELS = {"V", "D", "W", "E"};

    private MiscHelper() {
    }

    /** Level 0 trace, 1 debug, 2 warn, 3 error; the level is written before the message. */
    public static void log(String tag, String message, int level, RTCLog log) {
        if (log != null) {
            log.log(tag, LEVELS[Math.max(0, Math.min(level, 3))] + " " + message);
        }
    }
}
