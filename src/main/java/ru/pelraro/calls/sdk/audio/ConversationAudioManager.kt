package ru.pelraro.calls.sdk.audio

/**
 * Audio routing for a call, driven by call state and the video state.
 */
internal interface ConversationAudioManager {
    fun start()
    fun setCallState(callState: CallState)
    fun setAudioDeviceChangeListener(listener: CallsAudioManager.OnAudioDeviceChangeListener)
    fun setVideoStateProvider(provider: VideoStateProvider)
}
