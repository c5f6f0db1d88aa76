package ru.pelraro.logic.paymentstatus

import android.content.Context
import ru.pelraro.data.cmd.database.UpdatePaymentStatusCommand
import ru.pelraro.logic.content.MailPaymentsMeta
import ru.pelraro.mailbox.cmd.CommandGroup

/**
 * Writes a payment status change into the stored meta of a message (and of its thread).
 */
class SavePaymentMetaInDatabaseCommandGroup(context: Context, params: PaymentStatusUpdateParams) : CommandGroup() {

    init {
        addCommand(UpdatePaymentStatusCommand(context, UpdatePaymentStatusCommand.Params(params.account, params.messageId,
                params.newStatus, params.type, params.index)))
    }

    data class PaymentStatusUpdateParams(val account: String,
                                         val messageId: String,
                                         val newStatus: MailPaymentsMeta.Status,
                                         val type: MailPaymentsMeta.Type,
                                         val index: Int)
}
