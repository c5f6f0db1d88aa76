package ru.pelraro.calls.sdk.audio

/** Where the call is, as far as audio routing cares. */
internal enum class CallState {
    IDLE, DIALING, CONVERSATION, EXIT
}
