package ru.pelraro.ui.fragments.mailbox.plates.mailslist

import ru.pelraro.logic.content.MailItemTransactionCategory
import ru.pelraro.logic.content.MailPaymentsMeta

/**
 * A mail-list pay plate's presenter. The plates and the presenters call the same steps under two
 * vocabularies; each pair below defaults to its other name, so an implementation overrides one.
 */
@Suppress("UNCHECKED_CAST")
interface BasePaymentsPlatePresenter<VM> {

    /** The row icon the plate shows when the row has none of its own. */
    val transactionInfo: MailItemTransactionCategory.TransactionInfo?

    fun getViewModel(): MailItemTransactionCategory.TransactionInfo? = transactionInfo

    fun isPayable(meta: MailPaymentsMeta, messageId: String, threadId: String?): Boolean =
        canShowPlate(meta, messageId, threadId)

    fun canShowPlate(meta: MailPaymentsMeta, messageId: String, threadId: String?): Boolean =
        isPayable(meta, messageId, threadId)

    fun createViewModel(meta: MailPaymentsMeta): VM = getViewModel(meta) as VM

    fun getViewModel(meta: MailPaymentsMeta): Any? = createViewModel(meta)

    fun bindPaymentMeta(meta: MailPaymentsMeta): VM = createViewModel(meta)

    fun onPayClicked(messageId: String, skin: String, merchant: String, status: String, paymentUrl: String): Unit =
        onPayButtonClicked(messageId, skin, merchant, status, paymentUrl)

    fun onPayButtonClicked(messageId: String, skin: String, merchant: String, status: String, paymentUrl: String): Unit =
        onPayClicked(messageId, skin, merchant, status, paymentUrl)

    fun startPayment(messageId: String, skin: String, merchant: String, status: String, paymentUrl: String): Unit =
        onPayClicked(messageId, skin, merchant, status, paymentUrl)

    /** Whether the plate offers its close button. */
    fun canClose(): Boolean = isPlateClosed()

    fun isPlateClosed(): Boolean = canClose()

    fun onCloseClicked(messageId: String, threadId: String?, isMasterThread: Boolean, skin: String, merchant: String, status: String): Unit =
        onCloseButtonClicked(messageId, threadId, isMasterThread, skin, merchant, status)

    fun onCloseButtonClicked(messageId: String, threadId: String?, isMasterThread: Boolean, skin: String, merchant: String, status: String): Unit =
        onCloseClicked(messageId, threadId, isMasterThread, skin, merchant, status)
}
