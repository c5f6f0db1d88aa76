// Stand-in for the calls SDK's HangupReason (the SDK is not served).
package ru.ok.android.webrtc;

public enum HangupReason {
    HUNGUP, ENDED
}
