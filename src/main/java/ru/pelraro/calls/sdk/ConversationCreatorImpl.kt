/*
 * Adapts the SDK's ConversationFactory to ConversationCreator. Each method forwards its arguments
 * to the matching factory call, re-wraps the two callbacks in lambdas, and wraps the returned SDK
 * conversation in ConversationImpl, so callers see only the app's Conversation type. answer and
 * call supply their own frame interceptor, while joinByLink passes the caller's through, null
 * included.
 */
package ru.pelraro.calls.sdk

import ru.ok.android.externcalls.sdk.CapturedFrameInterceptor
import ru.ok.android.externcalls.sdk.ConversationFactory
import ru.ok.android.externcalls.sdk.events.EventListener

class ConversationCreatorImpl(private val factory: ConversationFactory) : ConversationCreator {
    override fun answer(
        internalId: String?,
        externalId: String?,
        session: String?,
        videoEnabled: Boolean,
        onPrepared: () -> Unit,
        onError: (Throwable) -> Unit,
        eventListener: EventListener
    ): Conversation {
        // Beyond the caller's arguments, the fourth factory argument is passed as null, and the
        // interceptor's lambda returns null for whatever it receives.
        return wrapConversation(
            factory.answer(
                internalId, externalId, session, null, videoEnabled, {
                    onPrepared()
                }, {
                    onError(it)
                }, eventListener, CapturedFrameInterceptor { null })
        )
    }

    override fun call(
        opponentExternalId: String,
        myExternalId: String,
        onPrepared: () -> Unit,
        onError: (Throwable) -> Unit,
        videoEnabled: Boolean,
        eventListener: EventListener,
        payload: String,
    ): Conversation {
        // Argument order differs between the two interfaces: videoEnabled comes after the
        // callbacks here, and payload goes just before the interceptor.
        return wrapConversation(
            factory.call(
                opponentExternalId,
                myExternalId,
                {
                    onPrepared()
                },
                {
                    onError(it)
                },
                videoEnabled,
                eventListener,
                payload,
                CapturedFrameInterceptor { null }
            )
        )
    }

    override fun joinByLink(
        joinLink: String,
        name: String?,
        videoEnabled: Boolean,
        onPrepared: () -> Unit,
        onError: (Throwable) -> Unit,
        listener: EventListener?,
        interceptor: CapturedFrameInterceptor?
    ): Conversation {
        // listener and interceptor may be null and are forwarded unchanged.
        return wrapConversation(
            factory.joinByLink(joinLink, name, videoEnabled, {
                onPrepared()
            },
                {
                    onError(it)
                }, listener, interceptor)
        )
    }

    override fun reset() {
        // Delegates straight to the factory; the creator holds no state of its own to clear.
        factory.reset()
    }

    private fun wrapConversation(conversation: ru.ok.android.externcalls.sdk.Conversation) : Conversation
    {
        // All three creator methods funnel through here, so changing the wrapper type changes what
        // each of them returns.
        return ConversationImpl(conversation)
    }
}
