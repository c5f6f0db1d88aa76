package ru.pelraro.ui.fragments.mailbox.plates.fines

import android.content.Context
import com.my.mail.R
import ru.pelraro.logic.content.MailPaymentsMeta
import ru.pelraro.ui.fragments.mailbox.plates.PaymentPlateView

/**
 * The traffic-fine plate: the amount (the discounted one while the discount lasts), what, where and the
 * document, the photos and "check fines" buttons, and pay.
 */
class FinesView(context: Context) : PaymentPlateView(context) {

    private lateinit var presenter: FinesViewPresenter

    fun setPresenter(presenter: FinesViewPresenter) {
        this.presenter = presenter
        bindCommonButtons(presenter)
    }

    fun setModel(model: FinesViewModel) {
        title.setText(R.string.payment_plate_fines_title)
        amount.text = shorten(if (model.isWithDiscount) model.amountWithDiscount ?: model.amount else model.amount)
        description.text = listOfNotNull(model.description, model.violationPlace, model.documentNumber,
                model.discountDeadline?.takeIf { model.isWithDiscount && it.isNotEmpty() }
                        ?.let { context.getString(R.string.payment_plate_fines_discount, model.amountWithDiscount, it) })
                .joinToString("\n")
        setExtraButton(secondExtraButton, R.string.payment_plate_check_fines) { presenter.onCheckFinesClicked() }
        when (model.paymentStatus) {
            MailPaymentsMeta.Status.AWAITING -> showProgress()
            MailPaymentsMeta.Status.SUCCESS -> updateState(model.isHasPaymentReceipt, model.isWithDiscount)
            else -> showToPay(model.isShowPhotosEnabled)
        }
        setInitiallyExpanded(model.isShowExpanded)
    }

    /** To pay: the pay button, and the photos button when there are photos. */
    fun showToPay(hasPhotos: Boolean) {
        showToPay()
        setExtraButton(extraButton, if (hasPhotos) R.string.payment_plate_fines_photos else null) { presenter.onPhotosClicked() }
    }

    /** Awaiting the payment. */
    fun showProgress() = showAwaiting()

    /** Paid, in time for the discount or not; the paid receipt when there is one. */
    fun updateState(hasPaidReceipt: Boolean, paidWithDiscount: Boolean) =
            showPaid(hasPaidReceipt, if (paidWithDiscount) R.string.payment_plate_paid_with_discount else R.string.payment_plate_paid)

    override fun onPay(promoted: Boolean) = presenter.onPayClicked(promoted)
}
