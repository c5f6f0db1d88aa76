/*
 * Contract for switching audio devices while holding call state, a device listener and a video
 * state source.
 */
package ru.pelraro.calls.sdk.audio

internal interface ConversationAudioManager {
    fun switchAudioDevice()
    var callState: CallState
    var audioDeviceChangeListener: CallsAudioManager.OnAudioDeviceChangeListener?
    var videoStateProvider: VideoStateProvider
}
