package ru.pelraro.data.cmd.server

/**
 * Who asked for a request: the app on its own (STANDARD) or the user (MANUAL).
 */
enum class RequestInitiator {
    STANDARD, MANUAL
}
