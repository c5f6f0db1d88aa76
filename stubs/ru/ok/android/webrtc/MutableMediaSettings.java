// Stand-in for the calls SDK's MutableMediaSettings (the SDK is not served).
package ru.ok.android.webrtc;

import org.json.JSONObject;

public class MutableMediaSettings {
    public boolean audioEnabled;
    public boolean videoEnabled;
    public boolean screenCaptureEnabled;

    public MutableMediaSettings() {
    }

    public MutableMediaSettings(boolean audioEnabled, boolean videoEnabled, boolean screenCaptureEnabled) {
        this.audioEnabled = audioEnabled;
        this.videoEnabled = videoEnabled;
        this.screenCaptureEnabled = screenCaptureEnabled;
    }

    /** Reads the signaling form {"audio":..,"video":..,"screen":..}; a missing key is false. */
    public static MutableMediaSettings fromJson(JSONObject json) {
        return new MutableMediaSettings(json.optBoolean("audio"), json.optBoolean("video"), json.optBoolean("screen"));
    }

    /** Copies the other's values; true when anything changed. */
    public boolean set(MutableMediaSettings other) {
        if (equals(other)) {
            return false;
        }
        audioEnabled = other.audioEnabled;
        videoEnabled = other.videoEnabled;
        screenCaptureEnabled = other.screenCaptureEnabled;
        return true;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof MutableMediaSettings)) return false;
        MutableMediaSettings s = (MutableMediaSettings) o;
        return audioEnabled == s.audioEnabled && videoEnabled == s.videoEnabled
                && screenCaptureEnabled == s.screenCaptureEnabled;
    }

    @Override
    public int hashCode() {
        return (audioEnabled ? 1 : 0) | (videoEnabled ? 2 : 0) | (screenCaptureEnabled ? 4 : 0);
    }
}
