package ru.pelraro.logic.paymentstatus

import android.content.Context
import ru.pelraro.data.cmd.database.UpdatePaymentStatusCommand
import ru.pelraro.logic.content.MailPaymentsMeta
import ru.pelraro.mailbox.cmd.CommandExecutor
import ru.pelraro.mailbox.cmd.CommandGroup
import ru.pelraro.mailbox.cmd.ExecutorSelector

/**
 * Writes a payment status change into the stored meta of a message (and of its thread).
 */
class SavePaymentMetaInDatabaseCommandGroup(context: Context, params: PaymentStatusUpdateParams) : CommandGroup() {

    init {
        addCommand(UpdatePaymentStatusCommand(context, UpdatePaymentStatusCommand.Params(params.account, params.messageId,
                params.newStatus, params.type, params.index)))
    }

    // its database command runs inline, so the group takes the database executor's turn: changes don't overlap
    override fun selectCodeExecutor(selector: ExecutorSelector): CommandExecutor = selector.getSingleCommandExecutor("DATABASE")

    data class PaymentStatusUpdateParams(val account: String,
                                         val messageId: String,
                                         val newStatus: MailPaymentsMeta.Status,
                                         val type: MailPaymentsMeta.Type,
                                         val index: Int)
}
