/*
 * Holds the values a receipt plate is bound with: amount and account, an optional period and
 * payer, an optional button-label resource, the payment status, whether a paid receipt exists, and
 * whether the content starts expanded.
 */
package ru.pelraro.ui.fragments.mailbox.plates.receipt

import com.my.mail.R
import ru.pelraro.logic.content.MailPaymentsMeta

data class ReceiptViewModel(
        val amount: String,
        val account: String,
        val period: String?,
        val payer: String?,
        val showReceiptButtonText: Int?,
        val paymentStatus: MailPaymentsMeta.Status,
        val hasPaymentReceipt: Boolean,
        val showExpanded: Boolean) {

    companion object {
        class Builder {
            private var amount: String = ""
            private var account: String = ""
            private var buttonTextRes : Int = R.string.mailview_plate_show_receipt
            private var status = MailPaymentsMeta.Status.DEFAULT
        }
    }
}
