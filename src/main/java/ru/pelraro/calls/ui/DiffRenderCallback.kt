/*
 * Drives DiffUtil for the call participant list. Rows are matched by login, and matched rows are
 * then compared on their media, connection, speaking, pinned and name fields. For rows that
 * differ, a ParticipantChange payload is produced so a bound view can refresh only the affected
 * parts.
 */
package ru.pelraro.calls.ui

import androidx.recyclerview.widget.DiffUtil
import ru.pelraro.calls.model.MailConversationParticipant

class DiffRenderCallback(
    private val oldParticipants: List<MailConversationParticipant>,
    private val newParticipants: List<MailConversationParticipant>
) : DiffUtil.Callback() {

    override fun getOldListSize(): Int = oldParticipants.size

    override fun getNewListSize(): Int = newParticipants.size

    /**
     * Login is the identity key, so a participant whose login changes is shown as a removal plus
     * an insertion, not as an update.
     */
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
        oldParticipants[oldItemPosition].login == newParticipants[newItemPosition].login

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldParticipant = oldParticipants[oldItemPosition]
        val newParticipant = newParticipants[newItemPosition]
        return oldParticipant.hasVideo == newParticipant.hasVideo &&
                oldParticipant.hasAudio == newParticipant.hasAudio &&
                oldParticipant.fullName == newParticipant.fullName &&
                oldParticipant.isConnected == newParticipant.isConnected &&
                oldParticipant.isFrontCamera == newParticipant.isFrontCamera &&
                oldParticipant.isSpeaking == newParticipant.isSpeaking &&
                oldParticipant.isPinned == newParticipant.isPinned
    }

    /**
     * Each flag is true when that field is unchanged: a participant who only turns off video
     * yields video = false and all others true. A change in fullName alone still yields an
     * all-true payload.
     */
    override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any {
        val oldParticipant = oldParticipants[oldItemPosition]
        val newParticipant = newParticipants[newItemPosition]
        return with(newParticipant) {
            ParticipantChange(
                connection = isConnected == oldParticipant.isConnected,
                audio = hasAudio == oldParticipant.hasAudio,
                video = hasVideo == oldParticipant.hasVideo,
                isFrontCamera = isFrontCamera == oldParticipant.isFrontCamera,
                isSpeaking = isSpeaking == oldParticipant.isSpeaking,
                isPinned = isPinned == oldParticipant.isPinned
            )
        }
    }
}
