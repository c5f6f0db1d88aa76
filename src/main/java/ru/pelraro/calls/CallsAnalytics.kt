/*
 * Callback contract for reporting call events: conversation and room setup, connection, media
 * toggles, hangup, sharing, and returning to a call from a notification, another app or email.
 * Most events take the room id as a string, while others carry Boolean flags or Long timings.
 */
package ru.pelraro.calls

interface CallsAnalytics {

    fun onConversationStarted(isNew: Boolean)
    fun onConversationOpened(roomId: String, videoEnabled: Boolean, micEnabled: Boolean)

    fun onStartWithoutVideoClicked()
    fun onStartCallWithVideoClicked()

    fun onStartCallClicked()
    fun onRoomCreated(roomId: String)
    fun onRoomCreationFailed()

    /**
     * Both connection events report their timing as a Long, in milliseconds going by the parameter
     * names.
     */
    fun onConnected(isFirst: Boolean, connectionTimeMs: Long)
    fun onJoined(isNew: Boolean, hasJoinLink: Boolean)
    fun onConnectionRestored(timeMs: Long)

    fun onSwitchVideoStateClicked(roomId: String, enabled: Boolean)
    fun onSwitchAudioStateClicked(roomId: String, enabled: Boolean)
    fun onSwitchCameraClicked(roomId: String)

    fun onCreateCallFromAnotherApp(roomId: String)

    fun onHangupClicked(roomId: String)
    fun onDisconnected()

    /**
     * Errors arrive as a free-form type string rather than a typed value.
     */
    fun onError(type: String)

    fun onParticipantsScrolled()

    fun onParticipantClicked()

    fun onSwitchAudioDeviceClicked(roomId: String)

    fun onAddParticipantClicked()

    fun onShareClicked(roomId: String)

    fun onScheduleCallClicked()

    /**
     * Unlike most events, this takes the full room URL rather than a room id.
     */
    fun onCreateCallFromEmail(roomUrl: String)

    fun onSendLinkByEmailClicked(roomId: String)

    fun onProximityChanged(toNear: Boolean)

    fun onReturnToCallFromNotification()
    fun onReturnToCallFromAnotherApp()
    fun onReturnToCallFromEmail()
    fun onCopyCallLinkClicked(roomId: String)
    fun onCopyCallLinkFromConversationClicked(roomId: String)
}
