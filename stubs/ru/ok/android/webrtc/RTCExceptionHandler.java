// Stand-in for the calls SDK's RTCExceptionHandler (the SDK is not served).
package ru.ok.android.webrtc;

public interface RTCExceptionHandler {
    void log(Throwable t, String key);
}
