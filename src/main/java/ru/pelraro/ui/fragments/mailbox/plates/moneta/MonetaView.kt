/*
 * Fills the plate's inherited views from the model and sends both the payment-center button and
 * pay to the presenter, so setPresenter has to run before any click. The payment status picks one
 * of three button states.
 */
package ru.pelraro.ui.fragments.mailbox.plates.moneta

import android.content.Context
import com.my.mail.R
import ru.pelraro.logic.content.MailPaymentsMeta
import ru.pelraro.ui.fragments.mailbox.plates.PaymentPlateView

/**
 * The payment-service receipt plate: the provider and amount, the receipt's lines, the payment center, and pay.
 */
class MonetaView(context: Context) : PaymentPlateView(context) {

    private lateinit var presenter: MonetaViewPresenter

    fun setPresenter(presenter: MonetaViewPresenter) {
        this.presenter = presenter
        bindCommonButtons(presenter)
    }

    fun setModel(model: MonetaViewModel) {
        title.text = model.provider ?: context.getString(R.string.payment_plate_moneta_title)
        amount.text = model.amount?.let { shorten(it) }
        // Each receipt entry becomes a "key: value" line in the map's iteration order, so
        // {Account: 12, Sum: 100} gives "Account: 12" and "Sum: 100" on two lines.
        description.text = model.receiptData.entries.joinToString("\n") { "${it.key}: ${it.value}" }
        description.maxLines = model.maxLines
        setExtraButton(extraButton, R.string.payment_plate_payment_center) { presenter.onPaymentCenterClicked() }
        when (model.paymentStatus) {
            MailPaymentsMeta.Status.AWAITING -> showProgress()
            MailPaymentsMeta.Status.SUCCESS -> setReceiptVisible(model.hasPaymentReceipt)
            else -> hideProgress()
        }
        // COLLAPSED and UNDEFINED both start collapsed.
        setInitiallyExpanded(model.expandState == ExpandState.EXPANDED)
    }

    /** To pay. */
    fun hideProgress() = showToPay()

    /** Awaiting the payment. */
    fun showProgress() = showAwaiting()

    /** Paid; the paid receipt when there is one. */
    fun setReceiptVisible(visible: Boolean) = showPaid(visible)

    /**
     * The promoted flag is dropped, and the presenter gets no argument.
     */
    override fun onPay(promoted: Boolean) = presenter.onPayButtonClicked()
}
