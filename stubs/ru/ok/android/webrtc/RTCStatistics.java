// Stand-in for the calls SDK's RTCStatistics (the SDK is not served).
package ru.ok.android.webrtc;

public interface RTCStatistics {
    void log(String key, String value, String extra);
}
