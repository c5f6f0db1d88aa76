/*
 * Turns the participants of a conversation into CommonParticipant entries that carry an account
 * email and full name, using room members fetched from the repository. updateParticipants first
 * tries a strict build from the cached accounts. If any participant has no call participant or no
 * matching account, it fetches the room members again and rebuilds in partial mode. The accounts
 * list is shared between these calls, and each successful fetch replaces it.
 */
package ru.pelraro.calls.interactor.conversation

import ru.pelraro.calls.CallsRepository
import ru.pelraro.calls.Logger
import ru.pelraro.calls.model.Account
import ru.pelraro.calls.model.CommonParticipant
import ru.pelraro.calls.sdk.Conversation

internal class ParticipantsManager(private val logger: Logger,
                                   private val callsRepository: CallsRepository,
                                   private val roomId: String) {

    private var accounts: List<Account> = emptyList()
    fun requestRoomMembers(onSuccess: (List<Account>) -> Unit) {
        callsRepository.getRoomInfo(roomId) { result ->
            val roomInfo = result.getOrNull()
            if (roomInfo != null) {
                logger.debug(
                    """
                    Room info:
                        roomId = ${roomInfo.roomInfo.roomId}
                        callId = ${roomInfo.roomInfo.callId}
                        ownerId = ${roomInfo.roomInfo.ownerId}
                        creatingDate = ${roomInfo.roomInfo.creatingDate}
                        status = ${roomInfo.roomInfo.status}
                        members = [${roomInfo.roomMembers.joinToString { it.userId }}]
                """.trimIndent()
                )
                // The cache is replaced as a whole, not merged. If the fetch fails, only an error
                // is logged, so neither onSuccess nor the onUpdated callback in updateParticipants
                // ever runs.
                accounts = roomInfo.roomMembers.map { Account(it.userId, it.nickname) }
                onSuccess(accounts)
            } else {
                logger.error("Unable to receive room $roomId info")
            }
        }
    }

    fun updateParticipants(conversation: Conversation, onUpdated: (List<CommonParticipant>) -> Unit) {
        val participants = buildParticipants(conversation, false)
        if (participants == null) {
            // The rebuild is partial, so participants that still can't be resolved are skipped
            // instead of holding back the update. A partial build never returns null, which means
            // onUpdated always runs after a successful fetch.
            requestRoomMembers {
                buildParticipants(conversation, true)?.let(onUpdated)
            }
        } else {
            onUpdated(participants)
        }
    }

    // Returns null when a participant can't be resolved yet, unless partial results are allowed
    private fun buildParticipants(conversation: Conversation, partial: Boolean): List<CommonParticipant>? {
        val participants = mutableListOf<CommonParticipant>()
        conversation.getParticipantStore().participants.forEach { participant ->
            if (participant.callParticipant != null) {
                // Accounts are matched by email against the participant's externalId. If there are
                // duplicates, the first account in the list wins.
                val account = accounts.firstOrNull { it.email == participant.externalId }
                if (account != null) {
                    participants.add(CommonParticipant(participant, account.email, account.fullName))
                } else if (!partial) {
                    return null
                }
            } else if (!partial) {
                return null
            }
        }

        return participants
    }
}
