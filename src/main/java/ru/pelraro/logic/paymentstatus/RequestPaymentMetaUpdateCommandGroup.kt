/*
 * The group holds a single GET request. onExecuteCommand makes each command's return value the
 * group's result, so the meta string from onPostExecuteRequest becomes it. The request parses the
 * response, updates the message row, then the matching thread representation. A missing row ends
 * the chain early, but the meta is still returned.
 */
package ru.pelraro.logic.paymentstatus

import android.content.Context
import com.j256.ormlite.stmt.SelectArg
import org.json.JSONException
import org.json.JSONObject
import ru.pelraro.data.dao.MailDatabase
import ru.pelraro.data.entities.MailMessage
import ru.pelraro.data.entities.MailThread
import ru.pelraro.data.entities.MailThreadRepresentation
import ru.pelraro.logic.content.MailboxContext
import ru.pelraro.logic.content.MailboxContextUtil
import ru.pelraro.mailbox.cmd.Command
import ru.pelraro.mailbox.cmd.CommandGroup
import ru.pelraro.mailbox.cmd.ExecutorSelector
import ru.pelraro.network.HttpMethod
import ru.pelraro.network.Param
import ru.pelraro.network.UrlPath
import ru.pelraro.serverapi.GetServerRequest
import ru.pelraro.serverapi.ServerCommandBaseParams
import ru.pelraro.utils.Locator

/**
 * Asks the mail API for a message's payment meta again and stores it in the message, and in its thread's
 * representation when the message is the thread's last one. The group's result is the request's status.
 */
class RequestPaymentMetaUpdateCommandGroup(params: Params) : CommandGroup() {

    init {
        addCommand(PaymentsMetaRequest(params))
    }

    /**
     * setResult runs after each command; with the one request here, its meta string is the group's
     * result.
     */
    override fun <R> onExecuteCommand(command: Command<*, R>, selector: ExecutorSelector): R {
        return super.onExecuteCommand(command, selector).also { setResult(it) }
    }

    class Params(val context: Context, val mailboxContext: MailboxContext, val messageId: String, val uid: Long, val folderPath: String?)

    class RequestParams(params: Params) : ServerCommandBaseParams(MailboxContextUtil.getLogin(params.mailboxContext),
            MailboxContextUtil.getFolderState(params.mailboxContext)) {
        @Param(method = HttpMethod.GET, name = "id")
        val id: String = params.messageId
    }

    @UrlPath(pathSegments = ["api", "v1", "messages", "payments_meta"])
    class PaymentsMetaRequest(params: Params) : GetServerRequest<RequestParams, String>(params.context, RequestParams(params)) {

        override fun onPostExecuteRequest(response: Response): String {
            try {
                // A response without a "payments_meta" key, or that is not JSON, throws
                // JSONException and fails the request.
                val meta = JSONObject(response.respString).getString("payments_meta")
                val db = Locator.from(context).locate(MailDatabase::class.java)
                // Matching on both id and login leaves a message with the same id in another
                // account untouched; if nothing matches, the meta is returned without a write.
                val message = db.getDao(MailMessage::class.java).queryBuilder().where()
                        .eq("_id", SelectArg(params.id)).and().eq("account", SelectArg(params.login)).queryForFirst() ?: return meta
                message.mailPaymentsMeta = meta
                db.getDao(MailMessage::class.java).update(message)
                // a message outside any thread has no representation to update
                val thread = message.mailThreadId?.let {
                    db.getDao(MailThread::class.java).queryBuilder().where()
                            .eq("_id", SelectArg(it)).and().eq("account", SelectArg(params.login)).queryForFirst()
                } ?: return meta
                // The representation is found by the message's folder and the thread's
                // generatedId. It is written only while its last message is this one; otherwise
                // only the message has changed.
                db.getDao(MailThreadRepresentation::class.java).queryBuilder().where()
                        .eq("folder_id", SelectArg(message.folderId)).and().eq("mail_thread", SelectArg(thread.generatedId)).queryForFirst()
                        ?.takeIf { it.lastMessageId == message.id }
                        ?.let { it.mailPaymentsMeta = meta; db.getDao(MailThreadRepresentation::class.java).update(it) }
                return meta
            } catch (e: JSONException) {
                throw PostExecuteException(e)
            }
        }
    }
}
