/*
 * Forwards call-screen events to MailAnalytics, mostly one to one, with the room id and on/off
 * flags passed through unchanged. A few overrides choose between two events based on a flag, such
 * as started or restarted, joined or rejoined, and connected or reconnected. Before sending, the
 * connection overrides convert their raw duration with CallTimeEvaluator, so MailAnalytics
 * receives the evaluated value rather than the number given by the caller. The class holds only
 * the MailAnalytics reference and has no ordering rules.
 */
package ru.pelraro.analytics

import ru.pelraro.calls.CallsAnalytics
import ru.pelraro.util.CallTimeEvaluator

/**
 * Every override sends exactly one event, so a flag that chooses between events never produces two
 * records.
 */
class CallsAnalyticsImpl(private val analytics: MailAnalytics) : CallsAnalytics {

    override fun onStartCallWithVideoClicked() {
        analytics.callsOnStartCallWithVideoClicked()
    }

    override fun onStartWithoutVideoClicked() {
        analytics.callsOnStartWithoutVideoClicked()
    }

    /**
     * The roomId is forwarded as given, and no check is made here that it is non-empty.
     */
    override fun onRoomCreated(roomId: String) {
        analytics.callsOnRoomCreated(roomId)
    }

    override fun onRoomCreationFailed() {
        analytics.callsOnRoomCreationFailed()
    }

    override fun onStartCallClicked() {
        analytics.callsOnStartCallClicked()
    }

    override fun onScheduleCallClicked() {
        analytics.callsOnScheduleCallClicked()
    }

    override fun onCopyCallLinkClicked(roomId: String) {
        analytics.callsOnCopyCallLinkClicked(roomId)
    }

    override fun onSendLinkByEmailClicked(roomId: String) {
        analytics.callsOnSendLinkByEmailClicked(roomId)
    }

    override fun onSwitchVideoStateClicked(roomId: String, isOn: Boolean) {
        analytics.callsOnSwitchVideoStateClicked(roomId, isOn)
    }

    override fun onSwitchAudioStateClicked(roomId: String, isOn: Boolean) {
        analytics.callsOnSwitchAudioStateClicked(roomId, isOn)
    }

    override fun onAddParticipantClicked() {
        analytics.callsOnAddParticipantClicked()
    }

    override fun onCopyCallLinkFromConversationClicked(roomId: String) {
        analytics.callsOnCopyCallLinkFromConversationClicked(roomId)
    }

    override fun onShareClicked(roomId: String) {
        analytics.callsOnShareClicked(roomId)
    }

    override fun onHangupClicked(roomId: String) {
        analytics.callsOnHangupClicked(roomId)
    }

    override fun onSwitchAudioDeviceClicked(roomId: String) {
        analytics.callsOnSwitchAudioDeviceClicked(roomId)
    }

    override fun onSwitchCameraClicked(roomId: String) {
        analytics.callsOnSwitchCameraClicked(roomId)
    }

    override fun onReturnToCallFromNotification() {
        analytics.callsOnReturnToCallFromNotification()
    }

    override fun onReturnToCallFromEmail() {
        analytics.callsOnReturnToCallFromEmail()
    }

    override fun onReturnToCallFromAnotherApp() {
        analytics.callsOnReturnToCallFromAnotherApp()
    }

    override fun onCreateCallFromEmail(roomId: String) {
        analytics.callsOnCreateCallFromEmail(roomId)
    }

    override fun onCreateCallFromAnotherApp(roomId: String) {
        analytics.callsOnCreateCallFromAnotherApp(roomId)
    }

    override fun onParticipantClicked() {
        analytics.callsOnParticipantClicked()
    }

    override fun onParticipantsScrolled() {
        analytics.callsOnParticipantsScrolled()
    }

    override fun onConversationOpened(roomId: String, isVideo: Boolean, isAudio: Boolean) {
        analytics.callsOnConversationOpened(roomId, isVideo, isAudio)
    }

    /**
     * A true isNew records callsOnConversationStarted, and false records
     * callsOnConversationRestarted; neither event gets the flag itself.
     */
    override fun onConversationStarted(isNew: Boolean) {
        if (isNew) {
            analytics.callsOnConversationStarted()
        } else {
            analytics.callsOnConversationRestarted()
        }
    }

    override fun onJoined(isNew: Boolean, hasJoinLink: Boolean) {
        // Same split for joining, and hasJoinLink goes to whichever of the two events fires.
        if (isNew) {
            analytics.callsOnJoin(hasJoinLink)
        } else {
            analytics.callsOnRejoin(hasJoinLink)
        }
    }

    /**
     * A new CallTimeEvaluator is created on each call, and only its result is sent, not the raw
     * duration. For the same duration d, onConnected(true, d) sends callsOnConnected(evaluate(d)),
     * and onConnected(false, d) sends callsOnReconnected with the same value.
     */
    override fun onConnected(isFirst: Boolean, duration: Long) {
        val time = CallTimeEvaluator().evaluate(duration)
        if (isFirst) {
            analytics.callsOnConnected(time)
        } else {
            analytics.callsOnReconnected(time)
        }
    }

    /**
     * A disconnect carries no duration or room id; the time is reported later through
     * onConnectionRestored.
     */
    override fun onDisconnected() {
        analytics.callsOnDisconnected()
    }

    /**
     * The restored-connection duration goes through the same evaluation as in onConnected, with no
     * first-or-repeat split.
     */
    override fun onConnectionRestored(duration: Long) {
        analytics.callsOnConnectionRestored(CallTimeEvaluator().evaluate(duration))
    }

    /**
     * The reason text is forwarded as given to the connection error event.
     */
    override fun onError(reason: String) {
        analytics.callsOnConnectionError(reason)
    }

    /**
     * The isNear flag is passed through directly, so near and far are one event told apart by the
     * Boolean.
     */
    override fun onProximityChanged(isNear: Boolean) {
        analytics.callsOnProximityChanged(isNear)
    }
}
