package ru.pelraro.calls.interactor.conversation

import ru.pelraro.calls.model.CommonParticipant
import ru.pelraro.calls.model.MailConversationParticipant
import ru.pelraro.calls.sdk.Conversation

/**
 * Implementations build a Preview from a conversation, with a speaker, from already resolved
 * participants or with a participant's pin toggled.
 */
interface ParticipantsRendererStrategy {
    data class Preview(val main: MailConversationParticipant?,
                       val preview: List<MailConversationParticipant>,
                       val count: Int)

    fun createPreview(conversation: Conversation): Preview
    fun createPreviewWithSpeaker(conversation: Conversation, speakerId: String): Preview
    fun createPreviewFromParticipants(conversation: Conversation, participants: List<CommonParticipant>): Preview
    fun createPreviewTogglingPin(conversation: Conversation, pinnedId: String): Preview
}
