/*
 * Payments entry in the options list that adds a status line under the standard account settings
 * item. setDescriptionContent only stores what to show, and the next getView call applies it. The
 * line shows a fixed no-bills text, shows text built by DescriptionConstructor with this section
 * as its strings source, or is hidden. StringsProvider is implemented by delegating to the
 * context's resources.
 */
package ru.pelraro.ui.paymentsection

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.my.mail.R

import ru.pelraro.ui.fragments.adapter.AccountSettingsSection
import ru.pelraro.ui.fragments.adapter.OptionsAdapter
import ru.pelraro.ui.paymentsection.PaymentsSectionPresenter.DescriptionContent

class PaymentsOptionSection(
        context: Context,
        info: OptionsAdapter.OptionItemInfo
) : AccountSettingsSection(context, listOf(info)), DescriptionConstructor.StringsProvider {
    /**
     * Null until set. Both null and NoDescription hide the line.
     */
    private var descriptionContent: DescriptionContent? = null
    fun setDescriptionContent(descriptionContent: DescriptionContent?) {
        this.descriptionContent = descriptionContent
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // The base class creates or recycles the row, and the description is patched onto it
        // afterwards, so it is reapplied on every call.
        val view = super.getView(position, convertView, parent)
        return if (!isDescriptionEnabled()) {
            view
        } else {
            updateDescription(view)
            view
        }
    }


    override fun getString(resId: Int): String {
        return context.getString(resId)
    }

    override fun getQuantityString(resId: Int, quantity: Int, vararg args: Any): String {
        // Spreads the varargs back out so the formatting arguments reach getQuantityString
        // individually rather than as one array.
        return context.resources.getQuantityString(resId, quantity, *args)
    }

    private fun updateDescription(view: View) {
        val textView = findDescriptionTextView(view)
        // The explicit cast below is needed because descriptionContent is a mutable property and
        // cannot be smart-cast.
        when (descriptionContent) {
            DescriptionContent.NoUnpaidBills -> showNoUnpaidBills(textView)
            is DescriptionContent.HasUnpaidBills -> showUnpaidBills(textView, (descriptionContent as DescriptionContent.HasUnpaidBills).info)
            else -> hideDescription(textView)
        }
    }

    private fun showNoUnpaidBills(textView: TextView) {
        textView.visibility = View.VISIBLE
        textView.setText(R.string.payments_section_no_unpaid_bills)
    }

    private fun showUnpaidBills(textView: TextView, info: UnpaidBillsInfo) {
        textView.visibility = View.VISIBLE
        // A fresh constructor on each render. It reads strings back through this section's
        // getString and getQuantityString.
        val description = DescriptionConstructor(this).buildDescription(info)
        textView.text = description
    }

    private fun hideDescription(textView: TextView) {
        textView.visibility = View.GONE
    }
}
