/*
 * Changes the status of one payment entry kept as a JSON array on a mail message, and copies the
 * change to the folder's thread representation when that message is the thread's last one. execute
 * looks up the message by id and account, rewrites its payment JSON through updatePaymentMeta and
 * saves it. It then finds the representation through a subquery on the thread table and rewrites
 * that JSON the same way. Both rewrites use the same Params, so the entry is picked by the same
 * type and index in each array, and the response carries the summed count of updated rows.
 */
package ru.pelraro.data.cmd.database

import android.content.Context
import com.j256.ormlite.dao.Dao
import org.json.JSONArray
import ru.pelraro.data.entities.MailMessage
import ru.pelraro.data.entities.MailThread
import ru.pelraro.data.entities.MailThreadRepresentation
import ru.pelraro.logic.content.MailPaymentsMeta
import ru.pelraro.logic.content.MailPaymentsMetaUtils
import ru.pelraro.util.log.Log

class UpdatePaymentStatusCommand(context: Context, params: Params)
    : DatabaseCommandBase<UpdatePaymentStatusCommand.Params, MailMessage, String>(context, MailMessage::class.java, params) {

    /**
     * affectedRows ends at 0 when no message matches, at the message update's count when only the
     * message is saved, and at the sum of both updates when the representation is saved too.
     */
    override fun execute(messageDao: Dao<MailMessage, String>): AsyncDbHandler.CommonResponse<MailMessage, String> {
        var affectedRows = 0

        val message = findMessage(params.account, params.messageId)

        if (message != null) {
            val paymentMeta = message.mailPaymentsMeta
            // The message is saved even when no entry changed, because updatePaymentMeta returns
            // the re-serialized array in every case except a parse failure.
            message.mailPaymentsMeta = updatePaymentMeta(paymentMeta)

            affectedRows += messageDao.update(message)

            val threadId = message.mailThreadId
            if (threadId != null) {
                val thread = findThreadRepresentation(params.account, threadId, message.folderId)
                // The representation is touched only while this message is its last one; for an
                // older message in the thread, only the message row changes.
                if (thread != null && thread.lastMessageId == message.id) {
                    val threadPaymentMeta = thread.mailPaymentsMeta
                    thread.mailPaymentsMeta = updatePaymentMeta(threadPaymentMeta)

                    val threadDao = this.getDao(MailThreadRepresentation::class.java)
                    affectedRows += threadDao.update(thread)
                }
            }
        }

        return AsyncDbHandler.CommonResponse(affectedRows)
    }

    private fun findMessage(account: String, messageId: String): MailMessage? {
        val messagesDao = this.getDao(MailMessage::class.java)
        return messagesDao.queryBuilder()
                .where()
                .eq("_id", messageId)
                .and()
                .eq("account", account)
                .queryForFirst()
    }

    private fun findThreadRepresentation(account: String, threadId: String, folderId: Long): MailThreadRepresentation? {
        val threads = this.getDao(MailThread::class.java)
        // Subquery that selects the id column of the thread with this server id and account;
        // representation rows point at threads by that column through mail_thread.
        val threadIdsSubQuery = threads.queryBuilder()
        threadIdsSubQuery.selectColumns("id")
                .where()
                .eq("_id", threadId)
                .and()
                .eq("account", account)

        val threadRepresentationDao = this.getDao(MailThreadRepresentation::class.java)
        return threadRepresentationDao.queryBuilder()
                .where()
                .eq("folder_id", folderId)
                .and().`in`("mail_thread", threadIdsSubQuery)
                .queryForFirst()
    }

    /**
     * Parsing happens before the try, so a malformed string throws out of execute. Failures in the
     * lookup or the status change are logged and leave the array unchanged. An index of -1 from
     * findMetaIndex means no entry of this type and index, and the array is returned as it was.
     */
    private fun updatePaymentMeta(metaJson: String): String {
        val jsonMetaArray = JSONArray(metaJson)
        try {
            val actionIndex = MailPaymentsMetaUtils.findMetaIndex(params.metaType, params.index, jsonMetaArray)
            if (actionIndex != -1) {
                val action = jsonMetaArray.getJSONObject(actionIndex)
                if (MailPaymentsMetaUtils.canChangeStatus(action, params.newStatus)) {
                    log.d("Updating payment status to ${params.newStatus}")
                    action.put("status", params.newStatus.toJsonValue())
                } else {
                    log.w("Update is restricted because of payment status conflict!")
                }
            }
        } catch (e: Exception) {
            log.e("Updating status failed!", e)
        }
        return jsonMetaArray.toString()
    }

    companion object {
        private val log = Log.getLog(UpdatePaymentStatusCommand::class.java)
    }

    data class Params(val account: String,
                      val messageId: String,
                      val newStatus: MailPaymentsMeta.Status,
                      val metaType: MailPaymentsMeta.Type,
                      val index: Int)
}
