package ru.pelraro.calls.model

import ru.ok.android.externcalls.sdk.ConversationParticipant

/**
 * Only isSpeaking and isPinned are mutable, so they change in place without a copy. Changing them
 * alters equals and hashCode, so an instance stored in a set or as a map key may no longer be
 * found.
 */
data class MailConversationParticipant(
    /**
     * Conversation participant
     */
    val conversationParticipant: ConversationParticipant,
    /**
     * Participant's email (empty if guest)
     */
    val login: String,
    /**
     * Participant's display name (guest's name or email if user)
     */
    val fullName: String,
    /**
     * Whether the participant has an incoming video source or not
     */
    val hasVideo: Boolean,
    /**
     * Whether the participant has an incoming audio source or not
     */
    val hasAudio: Boolean,
    /**
     * Whether the participant uses the front camera or not
     */
    val isFrontCamera: Boolean,
    /**
     * Is a participant connected to the call or not
     */
    val isConnected: Boolean,
    /**
     * Whether the participant is speaking at the moment or not
     */
    var isSpeaking: Boolean,
    /**
     * Whether the participant is pinned so its video source should be added to the view or not
     */
    var isPinned: Boolean
)
