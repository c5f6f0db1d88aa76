/*
 * Bundles the services the calls module needs into one value, built by CallsDependencyComponent
 * from the host application and read by the presenter and interactor factories.
 */
package ru.pelraro.calls.setup

import ru.pelraro.calls.CallsAnalytics
import ru.pelraro.calls.CallsDataRepository
import ru.pelraro.calls.CallsRepository
import ru.pelraro.calls.Logger
import ru.pelraro.calls.sdk.ConversationCreator
import ru.pelraro.calls.sdk.MutableTokenProvider

data class CallsDependency(
    val analytics: CallsAnalytics,
    val logger: Logger,
    val callsRepository: CallsRepository,
    val callsDataRepository: CallsDataRepository,
    val conversationCreator: ConversationCreator,
    val tokenProvider: MutableTokenProvider
)
