// Stand-in for the calls SDK's RTCLog (the SDK is not served).
package ru.ok.android.webrtc;

public interface RTCLog {
    void log(String tag, String message);
}
