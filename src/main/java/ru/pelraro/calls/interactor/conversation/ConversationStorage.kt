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
     * Video is not checked here, unlike isConversationUsable; a missing conversation counts as not
     * prepared.
     */
    val isConversationNotPrepared: Boolean
        get() {
            val conversation = this.conversation ?: return true
            return !conversation.isMicrophoneEnabled
        }

    fun setConversation(conversation: Conversation?) {
        this.conversation = conversation
    }

    /**
     * Never runs block without a conversation. With waitReady set, block runs even when microphone
     * or video is disabled.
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
        val isMicrophoneEnabled = conversation.isMicrophoneEnabled
        val isVideoEnabled = conversation.isVideoEnabled
        // Usable requires both microphone and video enabled; any other combination is logged and
        // rejected.
        return when {
            isMicrophoneEnabled && isVideoEnabled -> true
            else -> {
                val microphoneState = if (isMicrophoneEnabled) "prepared" else "unprepared"
                val videoState = if (isVideoEnabled) "initialized" else "uninitialized"
                logger.debug("Conversation state is $microphoneState and $videoState")
                false
            }
        }
    }
}
