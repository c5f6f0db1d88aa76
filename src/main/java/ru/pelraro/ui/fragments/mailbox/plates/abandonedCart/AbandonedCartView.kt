package ru.pelraro.ui.fragments.mailbox.plates.abandonedCart

import android.content.Context
import com.my.mail.R
import ru.pelraro.logic.content.MailPaymentsMeta
import ru.pelraro.ui.fragments.mailbox.plates.PaymentPlateView

/**
 * The order (abandoned cart) plate: the amount and what was ordered, "show the order", and buy.
 */
class AbandonedCartView(context: Context) : PaymentPlateView(context) {

    private lateinit var presenter: AbandonedCartViewPresenter

    fun setPresenter(presenter: AbandonedCartViewPresenter) {
        this.presenter = presenter
        bindCommonButtons(presenter)
    }

    fun setModel(model: AbandonedCartViewModel) {
        title.setText(R.string.payment_plate_cart_title)
        amount.text = shorten(model.amount)
        description.text = model.description
        payButton.setText(R.string.payment_plate_buy)
        setExtraButton(extraButton, R.string.payment_plate_show_order) { presenter.showOrder() }
        when (model.paymentStatus) {
            MailPaymentsMeta.Status.AWAITING -> showProgress()
            MailPaymentsMeta.Status.SUCCESS -> setReceiptVisible(model.hasPaymentReceipt)
            else -> hideProgress()
        }
        setInitiallyExpanded(model.showExpanded)
    }

    /** To pay. */
    fun hideProgress() = showToPay()

    /** Awaiting the payment. */
    fun showProgress() = showAwaiting()

    /** Paid; the paid receipt when there is one. */
    fun setReceiptVisible(hasPaidReceipt: Boolean) = showPaid(hasPaidReceipt)

    override fun onPay(promoted: Boolean) = presenter.clickBuy(promoted)
}
