/*
 * Turns the current participant list into a Preview made of a main participant, a list of
 * participants and a count. Three pieces of state persist between calls: the last participant
 * list, the current speaker id and the pinned id. Each create method updates one of them and then
 * rebuilds through createPreview, which picks a single, pair or group layout by list size. Every
 * rendered participant takes its front-camera flag from the conversation rather than from the
 * list.
 */
package ru.pelraro.calls.interactor.conversation

import ru.pelraro.calls.model.CommonParticipant
import ru.pelraro.calls.model.MailConversationParticipant
import ru.pelraro.calls.sdk.Conversation
import ru.ok.android.externcalls.sdk.ConversationParticipant

class AllParticipantsRendererStrategy : ParticipantsRendererStrategy {
    /**
     * Starts empty, so createPreview renders only the local participant until
     * createPreviewFromParticipants supplies a list.
     */
    private var participants: List<CommonParticipant> = emptyList()
    private var speakerId: String? = null
    private var pinnedId: String? = null

    override fun createPreviewFromParticipants(
        conversation: Conversation,
        participants: List<CommonParticipant>
    ): ParticipantsRendererStrategy.Preview {
        this.participants = participants
        return createPreview(conversation)
    }

    override fun createPreviewWithSpeaker(
        conversation: Conversation,
        speakerId: String
    ): ParticipantsRendererStrategy.Preview {
        this.speakerId = speakerId
        return createPreview(conversation)
    }

    override fun createPreviewTogglingPin(
        conversation: Conversation,
        pinnedId: String
    ): ParticipantsRendererStrategy.Preview {
        val localLogin = conversation.localParticipant.externalId
        // Pinning the local participant is ignored, and pinning the login that is already pinned
        // unpins it. For example, with "a" pinned, toggling "a" gives null and toggling "b" gives
        // "b".
        if (pinnedId != localLogin) {
            this.pinnedId = if (this.pinnedId == pinnedId) null else pinnedId
        }
        return createPreview(conversation)
    }

    override fun createPreview(conversation: Conversation): ParticipantsRendererStrategy.Preview {
        return when {
            // Sizes 0 and 1 both render only the local participant and ignore the list contents.
            participants.size < 2 -> renderSingle(conversation)
            participants.size == 2 -> renderPair(conversation)
            else -> renderGroup(conversation)
        }
    }

    private fun renderSingle(conversation: Conversation): ParticipantsRendererStrategy.Preview {
        val me = conversation.localParticipant
        val participant = toMailParticipant(
            CommonParticipant(
                me,
                me.externalId
            ),
            conversation
        )
        return ParticipantsRendererStrategy.Preview(participant, emptyList(), 1)
    }

    private fun renderPair(conversation: Conversation): ParticipantsRendererStrategy.Preview {
        val localLogin = conversation.localParticipant.externalId
        val opponentParticipant =
            participants.firstOrNull { it.login != localLogin }?.let { toMailParticipant(it, conversation) }
        // Only entries matching the local login go into this list, so a normal pair yields just
        // the local participant here.
        val avatars = participants.filter { it.login == localLogin }.map { toMailParticipant(it, conversation) }
        return ParticipantsRendererStrategy.Preview(opponentParticipant, avatars, 2)
    }

    private fun renderGroup(conversation: Conversation): ParticipantsRendererStrategy.Preview {
        val participant = findPreferredParticipant(conversation.localParticipant)?.let {
            // The main participant carries only the pinned flag; its talking flag stays false,
            // while the list below marks both flags.
            toMailParticipant(it, conversation, pinned = it.login == pinnedId)
        }
        val participants = this.participants.map {
            toMailParticipant(
                participant = it,
                conversation = conversation,
                talking = it.login == speakerId,
                pinned = it.login == pinnedId,
            )
        }
        return ParticipantsRendererStrategy.Preview(participant, participants, participants.size)
    }

    /**
     * Priority is pinned, then the first screen-sharing entry, then the speaker, then the first
     * non-local entry. A pinned match stops the loop at once, and with no match at all the result
     * is null. Only the last fallback excludes the local participant, so a local participant who
     * is sharing or speaking can still win. Example: [me, b sharing, c speaking] with no pin
     * yields b.
     */
    private fun findPreferredParticipant(localParticipant: ConversationParticipant): CommonParticipant? {
        var pinnedParticipant: CommonParticipant? = null
        var screenshareEnabledParticipant: CommonParticipant? = null
        var talkingParticipant: CommonParticipant? = null
        var anotherParticipant: CommonParticipant? = null
        for (item in participants) {
            if (item.login == pinnedId) {
                pinnedParticipant = item
                break
            }
            // Choose other participant instead of self
            val callsParticipant = item.conversationParticipant
            if (screenshareEnabledParticipant == null && callsParticipant.isScreenCaptureEnabled) {
                screenshareEnabledParticipant = item
            }
            if (talkingParticipant == null && item.login == speakerId) {
                talkingParticipant = item
            }
            if (anotherParticipant == null && item.login != localParticipant.externalId) {
                anotherParticipant = item
            }
        }
        return pinnedParticipant ?: screenshareEnabledParticipant ?: talkingParticipant ?: anotherParticipant
    }

    /**
     * The front-camera flag is taken from conversation.isFrontCamera for this login, not from the
     * list.
     */
    private fun toMailParticipant(
        participant: CommonParticipant,
        conversation: Conversation,
        talking: Boolean = false,
        pinned: Boolean = false
    ) = MailConversationParticipant(
        participant.conversationParticipant,
        participant.login,
        participant.fullName,
        participant.conversationParticipant.isVideoEnabled,
        participant.conversationParticipant.isAudioEnabled,
        conversation.isFrontCamera(participant.login),
        participant.conversationParticipant.isConnected,
        talking,
        pinned
    )
}
