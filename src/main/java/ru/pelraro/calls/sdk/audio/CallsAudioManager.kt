package ru.pelraro.calls.sdk.audio

import android.app.Application
import android.content.Context
import android.media.AudioManager

/**
 * Routes call audio through android.media.AudioManager: communication mode while a call is dialing or
 * going on, the speaker for video calls or when the user picks it, the earpiece otherwise (always while
 * the phone is held near the ear), a wired headset whenever one is plugged in.
 */
internal class CallsAudioManager(
    application: Application,
    private val proximityInfoProvider: ProximityInfoProvider
) : ConversationAudioManager, ProximityInfoProvider.Listener {

    interface OnAudioDeviceChangeListener {
        fun onAudioDeviceChanged(effectiveAudioDevice: AudioDevice)
    }

    enum class AudioDevice {
        SPEAKER_PHONE, EARPIECE, WIRED_HEADSET;

        fun oneOf(vararg devices: AudioDevice): Boolean = this in devices
    }

    private val audioManager = application.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    private var userDevice: AudioDevice? = null
    private var effectiveDevice: AudioDevice? = null
    private var savedMode = AudioManager.MODE_NORMAL
    private var savedSpeaker = false

    override var audioDeviceChangeListener: OnAudioDeviceChangeListener? = null
        set(value) {
            field = value
            effectiveDevice?.let { value?.onAudioDeviceChanged(it) }
        }

    override var videoStateProvider: VideoStateProvider = NoVideoStateProvider()
        set(value) {
            field = value
            route()
        }

    override var callState: CallState = CallState.IDLE
        set(value) {
            val old = field
            field = value
            val active = value == CallState.DIALING || value == CallState.CONVERSATION
            val wasActive = old == CallState.DIALING || old == CallState.CONVERSATION
            if (active && !wasActive) {
                savedMode = audioManager.mode
                savedSpeaker = audioManager.isSpeakerphoneOn
                audioManager.mode = AudioManager.MODE_IN_COMMUNICATION
                proximityInfoProvider.addListener(this)
            } else if (!active && wasActive) {
                proximityInfoProvider.removeListener(this)
                audioManager.mode = savedMode
                audioManager.isSpeakerphoneOn = savedSpeaker
                userDevice = null
                effectiveDevice = null
            }
            if (active) route()
        }

    /** Switches to the next device: speaker and the earpiece (or the headset) take turns. */
    override fun switchAudioDevice() {
        val current = effectiveDevice ?: chooseDevice()
        userDevice = if (current == AudioDevice.SPEAKER_PHONE) handsetDevice() else AudioDevice.SPEAKER_PHONE
        route()
    }

    override fun onProximityChanged(isNear: Boolean) {
        route()
    }

    private fun handsetDevice(): AudioDevice =
        if (audioManager.isWiredHeadsetOn) AudioDevice.WIRED_HEADSET else AudioDevice.EARPIECE

    private fun chooseDevice(): AudioDevice {
        val handset = handsetDevice()
        return when {
            handset == AudioDevice.WIRED_HEADSET && userDevice == null -> handset
            proximityInfoProvider.isNear && !videoStateProvider.isVideoEnabled() -> handset
            userDevice != null -> userDevice!!
            videoStateProvider.isVideoEnabled() -> AudioDevice.SPEAKER_PHONE
            else -> handset
        }
    }

    private fun route() {
        if (callState != CallState.DIALING && callState != CallState.CONVERSATION) return
        val device = chooseDevice()
        audioManager.isSpeakerphoneOn = device == AudioDevice.SPEAKER_PHONE
        if (device != effectiveDevice) {
            effectiveDevice = device
            audioDeviceChangeListener?.onAudioDeviceChanged(device)
        }
    }
}
