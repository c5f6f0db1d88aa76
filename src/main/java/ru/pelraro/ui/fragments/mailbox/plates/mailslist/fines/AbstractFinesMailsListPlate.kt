/*
 * Binds a fines payment plate in the mails list. bindPlate asks the presenter for a
 * FinesViewModel, then fills the transaction icon, the title, the secondary lines, the pay button
 * label, the payment status and the pay click listener on the given view. Styling, margins and
 * colours are set again on every bind, so nothing left over from an earlier bind remains. Pay
 * clicks go to the presenter, which calls back through openPaymentUrl and formatString. Subclasses
 * supply the transaction icon.
 */
package ru.pelraro.ui.fragments.mailbox.plates.mailslist.fines

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.my.mail.R
import ru.pelraro.logic.content.MailPaymentsMeta
import ru.pelraro.logic.content.MailThreadItem
import ru.pelraro.ui.fragments.mailbox.plates.mailslist.AbstractMailsListPaymentPlate
import ru.pelraro.ui.fragments.mailbox.plates.mailslist.MailsListPlatesDelegate
import ru.pelraro.ui.webview.PaymentActivity

abstract class AbstractFinesMailsListPlate(context: Context) : AbstractMailsListPaymentPlate<FinesViewModel>(context), FinesPlatePresenter.View {

    /**
     * Returns false when getPaymentsMeta finds no meta for the message; otherwise the presenter
     * decides from the meta, the message id and the thread id.
     */
    override fun <T : MailThreadItem<*>> payForMessage(message: T): Boolean {
        return getPaymentsMeta(message)?.let { meta ->
            presenter.isPayable(meta, message.mailMessageId, message.mailThreadId)
        } ?: false
    }

    override fun bindPlate(
        view: View,
        meta: MailPaymentsMeta,
        messageId: String,
        delegate: MailsListPlatesDelegate.TransactionIconDelegate
    ) {
        // Built first because its fields feed every binding below; when the presenter is
        // FinesPlatePresenterImpl, this call also records the meta as the last one seen.
        val viewModel = presenter.createViewModel(meta)

        bindTransactionIcon(view, delegate)

        bindViewModel(view, viewModel)

        bindPaymentStatus(view, viewModel.status)
        setPayClickListener(view, messageId, meta)
    }

    private fun bindViewModel(root: View, viewModel: FinesViewModel) {
        bindPrimaryLine(root, viewModel)
        bindSecondaryLines(root, viewModel)
        // The label is the pay string formatted with tobePaid.
        root.findViewById<Button>(R.id.pay_button).text = context.getString(R.string.mails_list_payment_plate_pay_text, viewModel.tobePaid)
        bindPaidView(root.findViewById<TextView>(R.id.paid))
    }

    private fun bindPrimaryLine(root: View, viewModel: FinesViewModel) {
        val primaryLine = root.findViewById<TextView>(R.id.primary_line)
        // A blank title hides the primary line; the colour choice in bindSecondaryLines uses the
        // same check.
        if (viewModel.title.isBlank()) {
            primaryLine.visibility = View.GONE
        } else {
            primaryLine.visibility = View.VISIBLE
            root.findViewById<TextView>(R.id.primary_line).text = viewModel.title
            primaryLine.ellipsize = TextUtils.TruncateAt.MIDDLE
        }
    }

    private fun bindSecondaryLines(root: View, viewModel: FinesViewModel) {
        // Both branches set letter spacing and font features, so an earlier bind never leaves its
        // style behind; lowercase text is drawn with the OpenType small-caps feature smcp.
        val secondaryLineBegin = root.findViewById<TextView>(R.id.secondary_line_begin).apply {
            visibility = View.VISIBLE
            text = viewModel.secondaryLine.beginText.text
            if (viewModel.secondaryLine.beginText.isLowercase) {
                letterSpacing = 0.05f
                fontFeatureSettings = "smcp"
            } else {
                letterSpacing = 0f
                fontFeatureSettings = null
            }
        }

        val secondaryLineEnd = root.findViewById<TextView>(R.id.secondary_line_end).apply {
            visibility = View.VISIBLE
            // A null endText becomes empty text, and the start margin drops to zero so the empty
            // view adds no offset.
            val endText = viewModel.secondaryLine.endText?.text ?: ""
            text = endText
            if (endText.isNotBlank()) {
                if (viewModel.secondaryLine.endText?.isLowercase == true) {
                    letterSpacing = 0.05f
                    fontFeatureSettings = "smcp"
                    // Lowercase end text, such as a car number, gets its own start margin; other
                    // end text uses the secondary margin.
                    setStartMargin(this, this@AbstractFinesMailsListPlate.context.resources.getDimensionPixelSize(R.dimen.mails_list_payments_car_number_margin_start))
                } else {
                    letterSpacing = 0f
                    fontFeatureSettings = null
                    setStartMargin(this, this@AbstractFinesMailsListPlate.context.resources.getDimensionPixelSize(R.dimen.mails_list_payments_secondary_line_end_margin_start))
                }
            } else {
                setStartMargin(this, 0)
            }
        }

        // With no title, the secondary lines come first and take the main text colour instead of
        // the secondary one.
        if (!viewModel.title.isBlank()) {
            secondaryLineBegin.setTextColor(ContextCompat.getColor(context, R.color.text_secondary))
            secondaryLineEnd.setTextColor(ContextCompat.getColor(context, R.color.text_secondary))
        } else {
            secondaryLineBegin.setTextColor(ContextCompat.getColor(context, R.color.text))
            secondaryLineEnd.setTextColor(ContextCompat.getColor(context, R.color.text))
        }
    }

    protected abstract fun bindTransactionIcon(root: View, delegate: MailsListPlatesDelegate.TransactionIconDelegate)

    /**
     * Only MarginLayoutParams hold a start margin; other layout params are left unchanged.
     */
    private fun setStartMargin(view: View, startMargin: Int) {
        view.layoutParams.apply {
            if (this is ViewGroup.MarginLayoutParams) {
                marginStart = startMargin
            }
        }
    }

    private fun setPayClickListener(root: View, messageId: String, meta: MailPaymentsMeta) {
        // Captures this bind's messageId and meta; rebinding replaces the listener with one for
        // the new message.
        root.findViewById<View>(R.id.pay_button).setOnClickListener { _ ->
            presenter.onPayClicked(
                messageId,
                meta.skin,
                meta.merchantId,
                meta.status.toString(),
                meta.paymentUrl)
        }
    }

    override fun openPaymentUrl(url: String) {
        val intent = Intent(context, PaymentActivity::class.java)
        intent.putExtra("extra_url", url)
        context.startActivity(intent)
    }

    override fun formatString(resId: Int, vararg args: Any?): String {
        val string: String = context.getString(resId, *args)
        return string
    }

    companion object
}
