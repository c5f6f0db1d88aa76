package ru.pelraro.calls.interactor.conversation

import ru.pelraro.calls.Logger
import ru.pelraro.calls.sdk.Conversation

internal class ConversationStorage(
    private val logger: Logger,
) {

    private var conversation: Conversation? = null

    val isConversationNotCreated: Boolean
        get() = conversation == null

    /**
     * Initialization is not checked here, unlike isConversationUsable; a missing conversation counts as not
     * prepared.
     */
    val isConversationNotPrepared: Boolean
        get() {
            val conversation = this.conversation ?: return true
            return !conversation.isPrepared
        }

    fun setConversation(conversation: Conversation?) {
        this.conversation = conversation
    }

    /**
     * Never runs block without a conversation. With waitReady set, block runs even when the
     * conversation is not prepared or not initialized.
     */
    fun whenConversationReady(
        waitReady: Boolean = false,
        block: (Conversation) -> Unit,
    ) {
        val conversation = this.conversation ?: run {
            logger.debug("Conversation is not created")
            return
        }

        // The state check runs first so that an unusable conversation is always logged
        if (isConversationUsable(conversation) || waitReady) {
            block(conversation)
        }
    }

    private fun isConversationUsable(conversation: Conversation): Boolean {
        val isPrepared = conversation.isPrepared
        val isInited = conversation.isInited
        // Usable requires the conversation both prepared and initialized; any other combination is
        // logged and rejected.
        return when {
            isPrepared && isInited -> true
            else -> {
                val preparedState = if (isPrepared) "prepared" else "unprepared"
                val initState = if (isInited) "initialized" else "uninitialized"
                logger.debug("Conversation state is $preparedState and $initState")
                false
            }
        }
    }
}
