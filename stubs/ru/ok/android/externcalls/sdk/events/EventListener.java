// Stand-in for the calls SDK's conversation EventListener (the SDK is not served).
package ru.ok.android.externcalls.sdk.events;

import org.json.JSONObject;

import java.util.List;

import ru.ok.android.externcalls.sdk.ConversationParticipant;
import ru.ok.android.webrtc.HangupReason;

public interface EventListener {
    void onCallEnded(HangupReason reason);

    void onCallUnexpectedlyEnded();

    void onConnected();

    void onDisconnected();

    void onDestroyed();

    void onCallAccepted();

    void onCallStartResolutionFailed(List<String> components);

    void onParticipantAdded(ConversationParticipant participant);

    void onParticipantChanged(ConversationParticipant participant);

    void onParticipantRemoved(ConversationParticipant participant);

    void onOpponentMediaChanged();

    void onLocalMediaChanged();

    void onCameraChanged();

    void onCameraBusy();

    void onCustomData(JSONObject data);

    void onParticipantTalking(ConversationParticipant participant);

    void onOpponentRegistered();

    void onMicrophoneForciblyMuted();
}
