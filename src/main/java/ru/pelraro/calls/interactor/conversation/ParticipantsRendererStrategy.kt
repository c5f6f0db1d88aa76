package ru.pelraro.calls.interactor.conversation

import ru.pelraro.calls.model.CommonParticipant
import ru.pelraro.calls.model.MailConversationParticipant
import ru.pelraro.calls.sdk.Conversation

/**
 * Implementations build a Preview from a conversation, from a title, from already resolved
 * participants or from a room member string.
 */
interface ParticipantsRendererStrategy {
    data class Preview(val main: MailConversationParticipant?,
                       val preview: List<MailConversationParticipant>,
                       val count: Int)

    fun createPreview(conversation: Conversation): Preview
    fun createPreviewWithTitle(conversation: Conversation, title: String): Preview
    fun createPreviewFromParticipants(conversation: Conversation, participants: List<CommonParticipant>): Preview
    fun createPreviewForRoom(conversation: Conversation, members: String): Preview
}
