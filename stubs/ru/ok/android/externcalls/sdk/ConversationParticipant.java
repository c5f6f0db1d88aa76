// Stand-in for the calls SDK's ConversationParticipant (the SDK is not served): a member of the
// conversation seen through its signaling CallParticipant (null until the signaling lists it).
package ru.ok.android.externcalls.sdk;

import ru.ok.android.webrtc.MutableMediaSettings;
import ru.ok.android.webrtc.participant.CallParticipant;

public class ConversationParticipant {
    private final String externalId;
    private final MutableMediaSettings ownMedia;
    private volatile CallParticipant callParticipant;

    ConversationParticipant(String externalId, CallParticipant callParticipant, MutableMediaSettings ownMedia) {
        this.externalId = externalId;
        this.callParticipant = callParticipant;
        this.ownMedia = ownMedia;
    }

    public String getExternalId() {
        return externalId;
    }

    public CallParticipant getCallParticipant() {
        return callParticipant;
    }

    void setCallParticipant(CallParticipant callParticipant) {
        this.callParticipant = callParticipant;
    }

    private MutableMediaSettings media() {
        if (ownMedia != null) return ownMedia;
        CallParticipant p = callParticipant;
        return p == null ? new MutableMediaSettings() : p.mediaSettings;
    }

    public boolean isAudioEnabled() {
        return media().audioEnabled;
    }

    public boolean isVideoEnabled() {
        return media().videoEnabled;
    }

    public boolean isScreenCaptureEnabled() {
        return media().screenCaptureEnabled;
    }

    public boolean isConnected() {
        CallParticipant p = callParticipant;
        return p != null && p.isConnected();
    }
}
