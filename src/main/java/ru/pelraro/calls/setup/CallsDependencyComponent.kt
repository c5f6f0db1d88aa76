/*
 * Assembles CallsDependency for an application. Five services are passed in ready-made, while the
 * conversation creator is obtained from ConversationComponent for the same host, so building this
 * dependency also runs the conversation factory setup.
 */
package ru.pelraro.calls.setup

import android.app.Application
import ru.pelraro.calls.CallsAnalytics
import ru.pelraro.calls.CallsDataRepository
import ru.pelraro.calls.CallsRepository
import ru.pelraro.calls.Logger
import ru.pelraro.calls.sdk.MutableTokenProvider
import ru.pelraro.march.internal.dependency.ModuleComponent

class CallsDependencyComponent(
    private val analytics: CallsAnalytics,
    private val logger: Logger,
    private val callsRepository: CallsRepository,
    private val callsDataRepository: CallsDataRepository,
    private val conversationComponent: ConversationComponent,
    private val tokenProvider: MutableTokenProvider
) : ModuleComponent<CallsDependency>() {
    /**
     * The named conversationCreator argument sits in its own position, which lets the trailing
     * tokenProvider stay positional.
     */
    override fun create(host: Application) = CallsDependency(
        analytics,
        logger,
        callsRepository,
        callsDataRepository,
        conversationCreator = conversationComponent.get(host),
        tokenProvider
    )
}
