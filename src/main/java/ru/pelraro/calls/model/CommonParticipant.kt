/*
 * Wraps an SDK participant with login and full name, both defaulting to empty.
 */
package ru.pelraro.calls.model

import ru.ok.android.externcalls.sdk.ConversationParticipant

data class CommonParticipant(
    val conversationParticipant: ConversationParticipant, val login:String = "", val fullName: String = ""
)
