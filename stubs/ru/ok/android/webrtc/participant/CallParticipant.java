// Stand-in for the calls SDK's CallParticipant (the SDK is not served): one call member's
// connectivity, media settings, accepted peer and registered peers, kept by CallParticipants.
package ru.ok.android.webrtc.participant;

import android.util.Pair;

import java.util.LinkedHashSet;
import java.util.Set;

import ru.ok.android.webrtc.MutableMediaSettings;

public class CallParticipant {
    public final ParticipantId participantId;
    public final MutableMediaSettings mediaSettings;
    private final Set<Pair<String, String>> peers = new LinkedHashSet<>();
    private Pair<String, String> acceptedCallPeer;
    private boolean connected;

    public CallParticipant(ParticipantId participantId) {
        this(participantId, new MutableMediaSettings());
    }

    public CallParticipant(ParticipantId participantId, MutableMediaSettings mediaSettings) {
        this(participantId, null, mediaSettings);
    }

    public CallParticipant(ParticipantId participantId, Pair<String, String> acceptedCallPeer,
                           MutableMediaSettings mediaSettings) {
        this.participantId = participantId;
        this.mediaSettings = mediaSettings;
        setCallAccepted(acceptedCallPeer);
    }

    public boolean isIdEquals(ParticipantId id) {
        return participantId.equals(id);
    }

    /** True when the peer was not registered before. */
    public boolean registerPeer(Pair<String, String> peer, String title, String icon) {
        return peer != null && peers.add(peer);
    }

    public boolean hasRegisteredPeers() {
        return !peers.isEmpty();
    }

    public boolean updateBy(MutableMediaSettings settings) {
        return mediaSettings.set(settings);
    }

    /** Remembers the peer that accepted the call, which also registers it; true when it changed. */
    public boolean setCallAccepted(Pair<String, String> peer) {
        if (peer == null ? acceptedCallPeer == null : peer.equals(acceptedCallPeer)) {
            return false;
        }
        acceptedCallPeer = peer;
        if (peer != null) {
            peers.add(peer);
        }
        return true;
    }

    public boolean isCallAccepted() {
        return acceptedCallPeer != null;
    }

    public boolean isConnected() {
        return connected;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    /** A participant's id in the signaling: the member's external id. */
    public static final class ParticipantId {
        public final String id;

        public ParticipantId(String id) {
            this.id = id;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof ParticipantId && id.equals(((ParticipantId) o).id);
        }

        @Override
        public int hashCode() {
            return id.hashCode();
        }

        @Override
        public String toString() {
            return id;
        }
    }
}
