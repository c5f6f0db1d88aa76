// Stand-in for the calls SDK's Signaling (the SDK is not served): the transport contract that the
// first commit's WSSignaling implements.
package ru.ok.android.webrtc;

import org.json.JSONObject;

public final class Signaling {
    private Signaling() {
    }

    public interface Transport {
        void registerListener(Listener listener);

        void send(String message);

        void dispose();

        interface Listener {
            void onConnected();

            void onMessage(JSONObject message);
        }
    }
}
