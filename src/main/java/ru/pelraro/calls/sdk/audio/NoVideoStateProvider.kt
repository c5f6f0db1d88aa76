package ru.pelraro.calls.sdk.audio

internal class NoVideoStateProvider : VideoStateProvider {

    /**
     * Reports video as disabled on every call, whatever the conversation holds.
     */
    override fun isVideoEnabled(): Boolean {
        return false
    }
}
