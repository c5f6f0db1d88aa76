/*
 * Declares the call-session surface the app uses in place of the SDK conversation: lifecycle and
 * UI hooks, the local and opponent participants with their priorities and video sinks, camera and
 * microphone switches, and the EGL context used with WebRTC video. ConversationCreatorImpl hands
 * out instances by wrapping SDK conversations in ConversationImpl.
 */
package ru.pelraro.calls.sdk

import org.webrtc.EglBase
import org.webrtc.VideoSink
import ru.ok.android.externcalls.sdk.ConversationParticipant
import ru.ok.android.externcalls.sdk.ParticipantStore

interface Conversation {
    fun release()
    fun hangup()
    fun init()
    val localParticipant: ConversationParticipant
    val opponentParticipant: ConversationParticipant?
    fun isFrontCamera(externalId: String): Boolean
    /**
     * The mapper receives a participant and returns the Int priority to assign to it.
     */
    fun setParticipantPriorities(priorityMapper: (ConversationParticipant) -> Int)
    fun setAudioVideoEnabled(audioEnabled: Boolean, videoEnabled: Boolean)
    fun switchCamera()
    fun addParticipant(externalId: String)
    fun setParticipantSinks(participant: ConversationParticipant, videoSinks: List<VideoSink>)
    fun getParticipantStore(): ParticipantStore
    fun getEglContext(): EglBase.Context
    fun setMicrophoneMuted(muted: Boolean)
    fun setVideoEnabled(enabled: Boolean)
    fun setMicrophoneEnabled(enabled: Boolean)
    fun onUiStart()
    fun onUiStop()
    val isInited: Boolean
    val isPrepared: Boolean
}
