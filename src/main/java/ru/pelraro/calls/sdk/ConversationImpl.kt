/*
 * Adapts the external SDK conversation to this module's Conversation interface by forwarding its
 * calls and properties to the wrapped conversation object. Most members are one-line
 * pass-throughs, and some map to differently named SDK members, such as setAudioVideoEnabled to
 * permissionsGranted and setParticipantSinks to setRenderers. The class keeps no state of its own,
 * so every result reflects the wrapped conversation at the moment of the call.
 */
package ru.pelraro.calls.sdk

import org.webrtc.EglBase
import org.webrtc.VideoSink
import ru.ok.android.commons.util.function.Function
import ru.ok.android.externcalls.sdk.ConversationParticipant
import ru.ok.android.externcalls.sdk.ParticipantStore

internal class ConversationImpl(private val conversation: ru.ok.android.externcalls.sdk.Conversation) : ru.pelraro.calls.sdk.Conversation {

    override fun hangup() = conversation.hangup()
    override fun switchCamera() = conversation.switchCamera()
    override fun release() = conversation.release()
    override fun setAudioVideoEnabled(audioEnabled: Boolean, videoEnabled: Boolean) =
        conversation.permissionsGranted(audioEnabled, videoEnabled)
    /**
     * The Kotlin lambda is wrapped in the SDK's Function type so the SDK can ask it for a priority
     * per participant.
     */
    override fun setParticipantPriorities(priorityMapper: (ConversationParticipant) -> Int) =
        conversation.setParticipantPriorities(Function { priorityMapper(it) })
    override fun onUiStart() = conversation.onUiStart()
    override fun onUiStop() = conversation.onUiStop()
    override val localParticipant: ConversationParticipant
        get() = conversation.me
    override val opponentParticipant: ConversationParticipant?
        get() = conversation.opponent
    override fun getEglContext(): EglBase.Context = conversation.eglBaseContext
    override fun setParticipantSinks(participant: ConversationParticipant, sinks: List<VideoSink>) =
        conversation.setRenderers(participant, sinks)
    override fun getParticipantStore(): ParticipantStore = conversation.participants
    override val isPrepared: Boolean
        get() = conversation.isPrepared
    override val isInited: Boolean
        get() = conversation.isInited
    override fun setMicrophoneEnabled(enabled: Boolean) = conversation.setMuted(enabled)
    override fun setVideoEnabled(enabled: Boolean) = conversation.setVideoEnabled(enabled)
    override fun addParticipant(externalId: String) = conversation.addParticipant(externalId)
    override fun setMicrophoneMuted(muted: Boolean) = conversation.setScreenOrientation(muted)
    override fun init() = conversation.init()
    /**
     * Gives true only when externalId belongs to the local participant and that side is capturing
     * from the front camera; for the opponent's id isMe is false, so the result is false whatever
     * camera they use.
     */
    override fun isFrontCamera(externalId: String): Boolean {
        val isMe = conversation.me.externalId == externalId
        return isMe && conversation.isCapturingFromFrontCamera
    }
}
