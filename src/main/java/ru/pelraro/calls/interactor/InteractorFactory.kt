/*
 * Declares how the three call interactors are created; only the conversation interactor takes
 * arguments: room id and URL, video on or off, and whether the conversation is new.
 */
package ru.pelraro.calls.interactor

import ru.pelraro.calls.interactor.conversation.ConversationInteractor
import ru.pelraro.calls.interactor.enter.EnterCallInteractor
import ru.pelraro.calls.interactor.start.StartCallInteractor

interface InteractorFactory {
    fun createConversationInteractor(
        roomId: String,
        roomUrl: String,
        withVideo: Boolean,
        isNewConversation: Boolean
    ): ConversationInteractor

    fun createStartCallInteractor(): StartCallInteractor

    fun createEnterCallInteractor(): EnterCallInteractor
}
