package ru.pelraro.ui.fragments.mailbox.plates

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RelativeLayout
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.my.mail.R
import ru.pelraro.ui.fragments.tutorial.pulsarView.AnimationType
import ru.pelraro.ui.fragments.tutorial.pulsarView.PulsarCircleView
import ru.pelraro.uikit.view.FontTextView

/**
 * The pay plate under a message (bill, order, fine, payment-service receipt): a title and amount row that drops
 * the details down, a status line, the plate's buttons and a pay button that a pulsar may promote. The plate is in
 * one of three states: to pay, awaiting the payment, paid.
 */
abstract class PaymentPlateView(context: Context) : DropDownPlate(context, null, 0), PromotableView {

    private var expanded = false
    private var promoView: View? = null

    init {
        addView(inflate(context, R.layout.mailview_payment_plate, null))
        payButton.setOnClickListener { onPay(false) }
    }

    protected val title: FontTextView get() = findViewById(R.id.title)
    protected val amount: FontTextView get() = findViewById(R.id.amount)
    protected val description: FontTextView get() = findViewById(R.id.description)
    protected val payButton: Button get() = findViewById(R.id.pay_button)
    protected val extraButton: Button get() = findViewById(R.id.extra_button)
    protected val secondExtraButton: Button get() = findViewById(R.id.second_extra_button)

    override val contentContainer: ViewGroup get() = findViewById(R.id.main_content)
    override val arrowView: View get() = findViewById(R.id.arrow_expand_content)
    override val closeButton: View? get() = null
    override val isExpanded: Boolean get() = expanded

    override fun getTextViews(): Array<FontTextView> = arrayOf(description)

    override fun expand() {
        expanded = true
        super.expand()
    }

    override fun collapse() {
        expanded = false
        super.collapse()
    }

    /** Sets the content's state without animating the arrow: as saved, before the plate is first laid out. */
    protected fun setInitiallyExpanded(expanded: Boolean) {
        this.expanded = expanded
        contentContainer.layoutParams.height = if (expanded) ViewGroup.LayoutParams.WRAP_CONTENT else collapsedHeight
        arrowView.rotation = if (expanded) -180f else 0f
    }

    /** Wires the expand area (toggle), the paid receipt, status refresh and "find out more" buttons to the presenter. */
    protected fun bindCommonButtons(presenter: PlatePresenter) {
        findViewById<View>(R.id.expand_area).setOnClickListener { presenter.onExpandAreaClicked() }
        findViewById<View>(R.id.refresh_status_button).setOnClickListener { presenter.onRefreshStatusClicked() }
        findViewById<View>(R.id.paid_receipt_button).setOnClickListener { presenter.onPaidReceiptClicked() }
        findViewById<View>(R.id.find_out_more_button).setOnClickListener { presenter.onFindOutMoreClicked() }
    }

    protected fun setExtraButton(button: Button, @StringRes text: Int?, onClick: () -> Unit) {
        button.visibility = if (text != null) View.VISIBLE else View.GONE
        text?.let { button.setText(it) }
        button.setOnClickListener { onClick() }
    }

    protected fun showToPay() = showState(null, pay = true, paidReceipt = false)

    protected fun showAwaiting() = showState(context.getString(R.string.payment_plate_awaiting), pay = false, paidReceipt = false)

    protected fun showPaid(hasPaidReceipt: Boolean, @StringRes status: Int = R.string.payment_plate_paid) =
            showState(context.getString(status), pay = false, paidReceipt = hasPaidReceipt)

    private fun showState(status: String?, pay: Boolean, paidReceipt: Boolean) {
        findViewById<FontTextView>(R.id.status).apply {
            text = status
            visibility = if (status != null) View.VISIBLE else View.GONE
        }
        findViewById<View>(R.id.pay_button_container).visibility = if (pay) View.VISIBLE else View.GONE
        findViewById<View>(R.id.refresh_status_button).visibility = if (status != null && !pay && !paidReceipt) View.VISIBLE else View.GONE
        findViewById<View>(R.id.paid_receipt_button).visibility = if (paidReceipt) View.VISIBLE else View.GONE
    }

    /** True only while a pulsar is attached and on screen. */
    override fun isPromoAvailable(): Boolean = promoView?.isShown ?: false

    /** Removes the pulsar from the pay button (the plates' presenters call this once the promo is used). */
    override fun hidePromo() {
        promoView?.let { findViewById<RelativeLayout>(R.id.pay_button_container).removeView(it) }
        promoView = null
    }

    /** Puts a pulsar over the pay button; tapping it pays as a promoted tap. */
    override fun showPromo() {
        if (promoView != null) return
        val pulsar = PulsarCircleView(context)
        val type = AnimationType.PulsarFullType(ContextCompat.getColor(context, R.color.promo_pulsar))
        pulsar.setPulsarStrategy(AnimationType.PulsarDoubleType(type, 350,
                resources.getDimensionPixelSize(R.dimen.mail_view_plate_pulsar_border)).getPulsarStrategy(0, context))
        pulsar.layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        pulsar.setOnClickListener { onPay(true) }
        pulsar.setTriggered(resources.getBoolean(R.bool.pay_from_letter_plates_promo_should_pulse))
        pulsar.id = R.id.promo_pulsar_in_button
        promoView = pulsar
        findViewById<RelativeLayout>(R.id.pay_button_container).addView(pulsar)
    }

    /** The pay button's action; [promoted] when the tap came through the pulsar. */
    protected abstract fun onPay(promoted: Boolean)
}
