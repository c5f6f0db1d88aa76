/*
 * Builds the SDK conversation creator for the application: a Gson-backed configuration store aimed
 * at the calls API endpoint feeds a ConversationFactory together with the shared token provider,
 * and the factory is wrapped in ConversationCreatorImpl.
 */
package ru.pelraro.calls.setup

import android.app.Application
import ru.pelraro.calls.GsonConfigurationStore
import ru.pelraro.calls.sdk.ConversationCreator
import ru.pelraro.calls.sdk.ConversationCreatorImpl
import ru.pelraro.calls.sdk.MutableTokenProvider
import ru.pelraro.march.internal.dependency.ModuleComponent
import ru.ok.android.externcalls.sdk.ConversationFactory
import ru.ok.android.utils.Logger

class ConversationComponent(private val tokenProvider: MutableTokenProvider) : ModuleComponent<ConversationCreator>() {
    override fun create(host: Application): ConversationCreator {
        // The endpoint comes from the calls.api system property and falls back to the public API
        // host when that property is unset.
        val configStore = GsonConfigurationStore(host,
            "YOUR_OK_APP_KEY",
            System.getProperty(API_PROPERTY, "https://api.ok.ru"))
        val factory = ConversationFactory(
            configStore,
            tokenProvider,
            host,
            "showcase",
            null,
            null
        )
        // SDK-wide logging and debug switches are set after the factory is constructed and before
        // the creator is returned.
        Logger.setLoggingEnabled(true)
        ConversationFactory.init(host)
        ConversationFactory.setDebuggable(true)
        return ConversationCreatorImpl(factory)
    }

    companion object {
        /** The calls API base endpoint setting (the tests point it at the signaling stand-in). */
        const val API_PROPERTY = "calls.api"
    }
}
