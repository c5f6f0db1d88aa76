/*
 * Adapts the calls SDK event callbacks to a small set of lambdas supplied by the owner, logging
 * each event at verbose level. A normal end maps to onCancel and an unexpected end to onError,
 * while connect and disconnect map to their own callbacks. Participant add, change and remove,
 * along with media and camera changes, all funnel into the single onParticipantChanged. Talking
 * events pass the participant's external id to onSpeakerChanged, and several other events are only
 * logged without reaching any callback.
 */
package ru.pelraro.calls.interactor.conversation

import org.json.JSONObject
import ru.pelraro.calls.Logger
import ru.ok.android.externcalls.sdk.ConversationParticipant
import ru.ok.android.externcalls.sdk.events.EventListener
import ru.ok.android.webrtc.HangupReason

class ChannelEventListener(
    private val logger: Logger,
    private val onCallConnected: (() -> Unit),
    private val onCallDisconnected: (() -> Unit),
    private val onParticipantChanged: (() -> Unit),
    private val onSpeakerChanged: (String) -> Unit,
    private val onCancel: (() -> Unit),
    private val onError: (() -> Unit),
) : EventListener {

    /**
     * The hangup reason is not inspected, so every normal end reaches onCancel the same way.
     */
    override fun onCallEnded(reason: HangupReason?) {
        logger.verbose("Call was ended")
        onCancel.invoke()
    }

    override fun onCallUnexpectedlyEnded() {
        logger.verbose("Call was unexpectedly ended")
        onError.invoke()
    }

    override fun onConnected() {
        logger.verbose("Call connected")
        onCallConnected.invoke()
    }

    override fun onDisconnected() {
        logger.verbose("Call disconnected")
        onCallDisconnected.invoke()
    }

    override fun onDestroyed() {
        logger.verbose("Call destroyed")
    }

    override fun onCallAccepted() {
        logger.verbose("Call was accepted")
    }

    override fun onCallStartResolutionFailed(components: MutableList<String>?) {
        logger.verbose("Call was failed")
    }

    override fun onParticipantAdded(participant: ConversationParticipant) {
        logger.verbose("Participant ${participant.externalId} was added")
        // The callback takes no argument, so the receiver cannot tell which participant or which
        // kind of change triggered it.
        onParticipantChanged.invoke()
    }

    override fun onParticipantChanged(participant: ConversationParticipant) {
        logger.verbose("Participant ${participant.externalId} was changed")
        onParticipantChanged.invoke()
    }

    override fun onParticipantRemoved(participant: ConversationParticipant) {
        logger.verbose("Participant ${participant.externalId} was removed")
        onParticipantChanged.invoke()
    }

    override fun onOpponentMediaChanged() {
        logger.verbose("Opponent media was changed")
        onParticipantChanged.invoke()
    }

    override fun onLocalMediaChanged() {
        logger.verbose("Local media was changed")
        onParticipantChanged.invoke()
    }

    override fun onCameraChanged() {
        logger.verbose("Camera was changed")
        onParticipantChanged.invoke()
    }

    override fun onCameraBusy() {
        logger.verbose("Camera is busy")
    }

    override fun onCustomData(jsonObject: JSONObject?) {
    }

    override fun onParticipantTalking(participant: ConversationParticipant) {
        logger.verbose("Participant ${participant.externalId} is talking")
        // Nothing is deduplicated here; every talking event forwards its id, even when it matches
        // the previous speaker.
        onSpeakerChanged.invoke(participant.externalId)
    }

    override fun onOpponentRegistered() {
    }

    override fun onMicrophoneForciblyMuted() {
    }
}
