package ru.pelraro.calls.sdk.audio

import ru.pelraro.calls.sdk.Conversation

internal class ConversationVideoStateProvider(
    private val conversation: Conversation
) : VideoStateProvider {

    /**
     * Video counts as on when either side sends it. A missing opponent counts as having no video.
     */
    override fun isVideoEnabled(): Boolean {
        val isLocalVideoEnabled = conversation.localParticipant.isVideoEnabled
        val isOpponentVideoEnabled = conversation.opponentParticipant?.isVideoEnabled ?: false
        return isLocalVideoEnabled || isOpponentVideoEnabled
    }
}
