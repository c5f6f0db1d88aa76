/*
 * Starts payment-meta command groups on the executor selector given at construction. Saving a new
 * status to the database is fire-and-forget. Requesting a meta update from the server delivers its
 * final status to a listener on the main thread.
 */
package ru.pelraro.logic.content.impl

import android.content.Context
import ru.pelraro.logic.content.DataManager
import ru.pelraro.logic.content.MailPaymentsMeta
import ru.pelraro.logic.content.MailboxContext
import ru.pelraro.logic.paymentstatus.RequestPaymentMetaUpdateCommandGroup
import ru.pelraro.logic.paymentstatus.SavePaymentMetaInDatabaseCommandGroup
import ru.pelraro.mailbox.cmd.ExecutorSelector
import ru.pelraro.mailbox.cmd.ObservableFuture
import ru.pelraro.mailbox.cmd.Schedulers

class PaymentRepository(private val context :Context, private val executors :ExecutorSelector) {
    fun savePaymentStatus(account: String, messageId: String, newStatus: MailPaymentsMeta.Status, type: MailPaymentsMeta.Type, value: Int) {
        val params = SavePaymentMetaInDatabaseCommandGroup.PaymentStatusUpdateParams(account, messageId, newStatus, type, value)
        // The result is not observed, so callers get no notice of success or failure.
        SavePaymentMetaInDatabaseCommandGroup(context, params).execute(executors)
    }

    fun requestPaymentMetaUpdate(mailboxContext: MailboxContext, messageId: String, uid: Long, folderPath: String?, callback: DataManager.OnCompleteStatusListener) {
        // A null folderPath is passed into the params unchanged.
        val params = RequestPaymentMetaUpdateCommandGroup.Params(context, mailboxContext, messageId, uid, folderPath)
        // Only the result is observed, and the listener receives the status on the main thread.
        RequestPaymentMetaUpdateCommandGroup(params).execute(executors)
                .observeResult(Schedulers.mainThread(), ObservableFuture.ResultObserver { status -> callback.onComplete(status) })
    }
}
