// Stand-in for the calls SDK's StatKeys (the SDK is not served).
package ru.ok.android.webrtc;

public final class StatKeys {
    public static final String callSocketAction = "call_socket_action";

    private StatKeys() {
    }
}
