/*
 * Single query, read through the audio manager's videoStateProvider, telling whether video is on.
 */
package ru.pelraro.calls.sdk.audio

internal interface VideoStateProvider {
    fun isVideoEnabled(): Boolean
}
