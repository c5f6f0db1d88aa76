/*
 * An immutable snapshot that the presenter builds from payment meta and saved expand state.
 * MonetaView receives it through setModel when the plate is shown.
 */
package ru.pelraro.ui.fragments.mailbox.plates.moneta

import java.util.LinkedHashMap

import ru.pelraro.logic.content.MailItemTransactionCategory
import ru.pelraro.logic.content.MailPaymentsMeta

data class MonetaViewModel(
    val transactionInfo: MailItemTransactionCategory.TransactionInfo,
    val amount: String?,
    val provider: String?,
    val receiptData: LinkedHashMap<String, String>,
    val maxLines: Int,
    val paymentStatus: MailPaymentsMeta.Status,
    val hasPaymentReceipt: Boolean,
    val expandState: ExpandState
)
