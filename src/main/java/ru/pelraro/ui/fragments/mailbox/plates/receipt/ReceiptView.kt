package ru.pelraro.ui.fragments.mailbox.plates.receipt

import android.content.Context
import com.my.mail.R
import ru.pelraro.logic.content.MailPaymentsMeta
import ru.pelraro.ui.fragments.mailbox.plates.PaymentPlateView

/**
 * The bill plate: who bills how much, for which period and payer, "show the receipt", and pay.
 */
class ReceiptView(context: Context) : PaymentPlateView(context) {

    private lateinit var presenter: ReceiptViewPresenter

    fun setPresenter(presenter: ReceiptViewPresenter) {
        this.presenter = presenter
        bindCommonButtons(presenter)
    }

    fun bind(model: ReceiptViewModel) {
        title.text = context.getString(R.string.payment_plate_receipt_title, model.account)
        amount.text = shorten(model.amount)
        description.text = listOfNotNull(model.period, model.payer).joinToString("\n")
        when (model.paymentStatus) {
            MailPaymentsMeta.Status.AWAITING -> showProgress()
            MailPaymentsMeta.Status.SUCCESS -> setReceiptVisible(model.hasPaymentReceipt)
            else -> setButtonText(model.showReceiptButtonText)
        }
        setInitiallyExpanded(model.showExpanded)
    }

    /** To pay, with "show the receipt" under [textRes] (none when null). */
    fun setButtonText(textRes: Int?) {
        showToPay()
        setExtraButton(extraButton, textRes) { presenter.onShowReceiptClicked() }
    }

    /** Awaiting the payment. */
    fun showProgress() = showAwaiting()

    /** Paid; the paid receipt when there is one. */
    fun setReceiptVisible(hasPaidReceipt: Boolean) = showPaid(hasPaidReceipt)

    override fun onPay(promoted: Boolean) = presenter.onPayClicked(promoted)
}
