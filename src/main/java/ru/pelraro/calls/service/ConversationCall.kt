/*
 * Lets the bound UI side stop the running call service.
 */
package ru.pelraro.calls.service

internal interface ConversationCall {
    fun stop()
}
