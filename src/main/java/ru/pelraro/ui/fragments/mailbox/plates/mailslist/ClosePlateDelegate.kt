/*
 * Closed plates are recorded as keys in a SharedPreferences file per login, prefixed "message_" or
 * "thread_". Only the presence of a key counts, and the stored value is always true. Whether
 * closing is offered at all comes from the configuration.
 */
package ru.pelraro.ui.fragments.mailbox.plates.mailslist

import android.content.Context
import ru.pelraro.config.ConfigurationRepository

/**
 * Remembers, per account, the mail-list plates the user closed: a message's plate, or a whole
 * thread's when it was closed on the thread's row.
 */
class ClosePlateDelegate(context: Context, login: String) {

    private val prefs = context.getSharedPreferences("mails_list_closed_plates_$login", Context.MODE_PRIVATE)
    private val config = ConfigurationRepository.from(context).configuration.mailsListPaymentPlatesConfig

    fun canClose(): Boolean = config.isCloseButtonEnabled

    val isClosed: Boolean
        get() = canClose()

    /**
     * For example, after closing on thread t1's row, every message passing threadId t1 is hidden,
     * while a null threadId checks only the message key.
     */
    fun isPlateVisible(messageId: String, threadId: String?): Boolean =
        !prefs.contains(MESSAGE + messageId) && (threadId == null || !prefs.contains(THREAD + threadId))

    fun canShow(messageId: String, threadId: String?): Boolean = isPlateVisible(messageId, threadId)

    fun closePlate(messageId: String, threadId: String?, isMasterThread: Boolean) {
        // A thread key is written only for a master-thread row that has a thread id; every other
        // case falls back to the message key.
        val key = if (isMasterThread && threadId != null) THREAD + threadId else MESSAGE + messageId
        // apply writes to disk in the background, but later reads through prefs already see the
        // key.
        prefs.edit().putBoolean(key, true).apply()
    }

    fun close(messageId: String, threadId: String?, isMasterThread: Boolean) = closePlate(messageId, threadId, isMasterThread)

    private companion object {
        const val MESSAGE = "message_"
        const val THREAD = "thread_"
    }
}
