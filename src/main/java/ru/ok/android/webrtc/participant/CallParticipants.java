package ru.ok.android.webrtc.participant;

import android.util.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

import ru.ok.android.webrtc.MutableMediaSettings;

/**
 * Keeps the call's participants in insertion order, at most one per id, and tells listeners about
 * additions, removals and changes. The talking participant is remembered so late audio listeners
 * can be told at once.
 */
public class CallParticipants {

    /**
     * Listen to participants add/remove/change events
     */
    public interface EventListener {

        /**
         * Called when participant is added
         *
         * @param participant Added participant
         */
        void onCallParticipantAdded(CallParticipant participant);

        /**
         * Called when participant is removed
         *
         * @param participant Remove participant
         */
        void onCallParticipantRemoved(CallParticipant participant);

        /**
         * Calls when participant state is changed like connectivity, media settings, call acceptance or peers change.
         *
         * @param participant Participant with new state
         * @param bitMask     Flag bits that indicate states that was changed:
         *                    1 - connectivity, 2 - media settings, 4 - call acceptance, 8 - peers
         */
        void onCallParticipantChanged(CallParticipant participant, int bitMask);
    }

    /**
     * Report when participant is talking
     */
    public interface AudioEventListener {

        /**
         * Called when participant is talking
         *
         * @param participant Talking participant
         * @param audioLevel  Talking participant audio level
         */
        void onCallParticipantTalking(CallParticipant participant, long audioLevel);
    }

    /**
     * Copy-on-write sets let a listener add or remove listeners inside a callback without breaking
     * the loop; the loop keeps the set as it was when iteration began.
     */
    private final CopyOnWriteArraySet<AudioEventListener> audioListeners = new CopyOnWriteArraySet<>();
    private final CopyOnWriteArraySet<EventListener> listeners = new CopyOnWriteArraySet<>();
    private final List<CallParticipant> participants = new ArrayList<>();
    private CallParticipant reportedTalkingParticipant;
    private long reportedTalkingParticipantAudioLevel;

    /**
     * Unlike clear(), this empties everything without sending removal events, and also drops all
     * listeners.
     */
    public void release() {
        reportedTalkingParticipantAudioLevel = 0L;
        reportedTalkingParticipant = null;
        audioListeners.clear();
        listeners.clear();
        participants.clear();
    }

    /**
     * Add call participants listener
     *
     * @param l Listener
     */
    public void addEventListener(EventListener l) {
        listeners.add(l);
    }

    /**
     * Remove call participants listener
     *
     * @param l Listener
     */
    public void removeEventListner(EventListener l) {
        listeners.remove(l);
    }

    /**
     * Add audio event listener. A newly added listener is immediately told about the current talking participant.
     *
     * @param l Listener
     */
    public void addAudioEventListener(AudioEventListener l) {
        // A duplicate add returns false, so a listener is told about the current talker only once,
        // when it is first registered.
        if (audioListeners.add(l)) {
            final CallParticipant talkingParticipant = reportedTalkingParticipant;
            if (talkingParticipant != null) {
                l.onCallParticipantTalking(talkingParticipant, reportedTalkingParticipantAudioLevel);
            }
        }
    }

    /**
     * Remove audio event listener
     *
     * @param l Listener
     */
    public void removeAudioEventListner(AudioEventListener l) {
        audioListeners.remove(l);
    }

    /**
     * Test is no participants
     *
     * @return true if empty
     */
    public boolean isEmpty() {
        return participants.isEmpty();
    }

    /**
     * Get participants count
     *
     * @return Participants count
     */
    public int size() {
        return participants.size();
    }

    /**
     * Get list of participants
     *
     * @return List of participants
     */
    public List<CallParticipant> get() {
        // The returned list cannot be modified but still reflects later additions and removals.
        return Collections.unmodifiableList(participants);
    }

    /**
     * Get list of participants id's
     *
     * @return List of id's
     */
    public List<CallParticipant.ParticipantId> getIds() {
        // Unlike get(), the ids are copied, so later changes do not show up in the returned list.
        final List<CallParticipant.ParticipantId> ids = new ArrayList<>(participants.size());
        for (final CallParticipant participant : participants) {
            ids.add(participant.participantId);
        }
        return Collections.unmodifiableList(ids);
    }

    /**
     * Get participant by id
     *
     * @param id Participant id
     * @return The participant or null if there are no participant with this id
     */
    public CallParticipant getParticipant(CallParticipant.ParticipantId id) {
        for (final CallParticipant participant : participants) {
            if (participant.isIdEquals(id)) {
                return participant;
            }
        }
        return null;
    }

    /**
     * @return last reported talking participant
     */
    public CallParticipant getReportedTalkingParticipant() {
        return reportedTalkingParticipant;
    }

    /**
     * @return audio level of the last reported talking participant
     */
    public long getReportedTalkingParticipantAudioLevel() {
        return reportedTalkingParticipantAudioLevel;
    }

    public void setTalkingParticipant(CallParticipant participant, long audioLevel) {
        if (has(participant)) {
            // Listeners hear only when the talker changes. A repeated call for the same
            // participant with a new level is dropped and does not update the stored level. A null
            // participant, or one not in the list, is ignored.
            final boolean notifyTalking = !participant.equals(reportedTalkingParticipant);
            if (notifyTalking) {
                reportedTalkingParticipant = participant;
                reportedTalkingParticipantAudioLevel = audioLevel;
                for (AudioEventListener l : audioListeners) {
                    l.onCallParticipantTalking(participant, audioLevel);
                }
            }
        }
    }

    /**
     * Test existence of participant in the call.
     *
     * @param participant Participant to find
     * @return true if such participant is in call.
     */
    public boolean has(CallParticipant participant) {
        // Matches by equals(), whereas getParticipant matches by id through isIdEquals.
        return participant != null && participants.contains(participant);
    }

    /**
     * Add new participant with default state. If participant with that id already exists <br/>
     * no action is performed and existing participant is returned.
     *
     * @param id Participant unique id to add.
     */
    public CallParticipant add(CallParticipant.ParticipantId id) {
        // If the id is already present, the existing participant is returned and no event is sent.
        CallParticipant participant = getParticipant(id);
        if (participant == null) {
            participant = new CallParticipant(id);
            participants.add(participant);
            notifyAdded(participant);
        }
        return participant;
    }

    /**
     * Register a peer for an existing participant and signal listeners about peers change.
     */
    public void registerPeer(CallParticipant.ParticipantId id, Pair<String, String> callAcceptedPeerId, String peerTitle, String peerIcon) {
        final CallParticipant participant = getParticipant(id);
        // An unknown id is ignored, and listeners are told only when the participant reports that
        // its peers changed.
        if (participant != null && participant.registerPeer(callAcceptedPeerId, peerTitle, peerIcon)) {
            notifyChanged(participant, 8);
        }
    }

    /**
     * True if any participant has at least one registered peer; false when there are no
     * participants.
     */
    public boolean hasRegisteredPeers() {
        for (CallParticipant participant : participants) {
            if (participant.hasRegisteredPeers()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Add new participant or update the existing one, collecting the change bits to report.
     */
    public CallParticipant addOrUpdate(CallParticipant.ParticipantId id, Pair<String, String> callAcceptedPeerId, MutableMediaSettings state) {
        CallParticipant participant = getParticipant(id);
        if (participant == null) {
            // A new participant always gets a settings object, never null.
            if (state == null) {
                state = new MutableMediaSettings();
            }
            participant = new CallParticipant(id, callAcceptedPeerId, state);
            participants.add(participant);
            notifyAdded(participant);
        } else {
            int whatChanged = 0;
            // A null state leaves the existing media settings untouched.
            if (state != null && participant.updateBy(state)) {
                whatChanged |= 2;
            }

            // Bit 8 is set only when the presence of registered peers flips across
            // setCallAccepted, not on every accepted-peer change. For example, new media settings
            // plus a new acceptance that adds the first peer report 2 | 4 | 8 = 14.
            boolean hadRegisteredPeers = participant.hasRegisteredPeers();
            if (participant.setCallAccepted(callAcceptedPeerId)) {
                whatChanged |= 4;
            }
            boolean hasRegisteredPeers = participant.hasRegisteredPeers();
            if (hadRegisteredPeers != hasRegisteredPeers) {
                whatChanged |= 8;
            }
            if (whatChanged != 0) {
                notifyChanged(participant, whatChanged);
            }
        }
        return participant;
    }

    /**
     * Add new participant and thus signal all listeners about added participant.
     * If participant with that id already exists, it is updated by the given state.
     *
     * @param id    Participant unique id to add.
     * @param state Initial state: if null, default state is used
     * @return added or existing participant
     */
    public CallParticipant add(CallParticipant.ParticipantId id, MutableMediaSettings state) {
        CallParticipant participant = getParticipant(id);
        if (participant == null) {
            if (state == null) {
                state = new MutableMediaSettings();
            }
            participant = new CallParticipant(id, state);
            participants.add(participant);
            notifyAdded(participant);
        } else {
            // An existing participant with a null state is returned without any event.
            if (state != null && participant.updateBy(state)) {
                notifyChanged(participant, 2);
            }
        }
        return participant;
    }

    /**
     * Remove call participant and thus signal all listeners about removed participant
     *
     * @param id Participant unique id to remove.
     * @return The removed participant or null of there no such participant
     */
    public CallParticipant remove(CallParticipant.ParticipantId id) {
        CallParticipant participant = null;
        for (int i = 0, size = participants.size(); i < size; i++) {
            CallParticipant p = participants.get(i);
            if (p.isIdEquals(id)) {
                participant = p;
                // The break is required: size was cached before the loop, and removing at i shifts
                // later elements down.
                participants.remove(i);
                break;
            }
        }
        if (participant != null) {
            // The talking participant is reset before notifyRemoved, so a listener reading
            // getReportedTalkingParticipant() during the callback already gets null.
            if (participant.equals(reportedTalkingParticipant)) {
                reportedTalkingParticipantAudioLevel = 0L;
                reportedTalkingParticipant = null;
            }
            notifyRemoved(participant);
        }
        return participant;
    }

    /**
     * Remove all participants and thus signal all listeners about removed participants
     */
    public void clear() {
        // The copy is taken before clearing so each participant can still be reported after the
        // list is empty. Listeners then see size() == 0 and no talking participant, and receive
        // removals in the original order.
        List<CallParticipant> avoidConcurrentModification = new ArrayList<>(participants);
        reportedTalkingParticipantAudioLevel = 0L;
        reportedTalkingParticipant = null;
        participants.clear();
        while (!avoidConcurrentModification.isEmpty()) {
            notifyRemoved(avoidConcurrentModification.remove(0));
        }
    }

    /**
     * Update participant connection state
     *
     * @param participant Participant
     * @param isConnected true if connected, false if not
     */
    public void setConnectivity(CallParticipant participant, boolean isConnected) {
        // Only a real state change is reported, so setting the same value twice sends a single
        // event.
        if (has(participant) && participant.isConnected() != isConnected) {
            participant.setConnected(isConnected);
            notifyChanged(participant, 1);
        }
    }


    private void notifyAdded(CallParticipant participant) {
        for (EventListener l : listeners) {
            l.onCallParticipantAdded(participant);
        }
    }

    private void notifyChanged(CallParticipant participant, int whatChanged) {
        for (EventListener l : listeners) {
            l.onCallParticipantChanged(participant, whatChanged);
        }
    }

    private void notifyRemoved(CallParticipant removed) {
        for (EventListener l : listeners) {
            l.onCallParticipantRemoved(removed);
        }
    }
}
