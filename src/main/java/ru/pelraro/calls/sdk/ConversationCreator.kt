/*
 * Abstracts the three ways a call session starts: answering an incoming call, calling an opponent
 * by external id, or joining by link. Each returns a Conversation and signals readiness or failure
 * through the onPrepared and onError callbacks it is given.
 */
package ru.pelraro.calls.sdk

import ru.ok.android.externcalls.sdk.CapturedFrameInterceptor
import ru.ok.android.externcalls.sdk.events.EventListener

interface ConversationCreator {
    fun answer(
        internalId: String?,
        externalId: String?,
        session: String?,
        videoEnabled: Boolean,
        onPrepared: () -> Unit,
        onError: (Throwable) -> Unit,
        eventListener: EventListener
    ): Conversation
    fun call(
        opponentExternalId: String,
        myExternalId: String,
        onPrepared: () -> Unit,
        onError: (Throwable) -> Unit,
        videoEnabled: Boolean,
        eventListener: EventListener,
        payload: String
    ): Conversation
    /**
     * Unlike the other two, this one lets the caller supply a nullable listener and frame
     * interceptor.
     */
    fun joinByLink(
        joinLink: String,
        name: String?,
        videoEnabled: Boolean,
        onPrepared: () -> Unit,
        onError: (Throwable) -> Unit,
        listener: EventListener?,
        interceptor: CapturedFrameInterceptor?
    ): Conversation
    fun reset()
}
