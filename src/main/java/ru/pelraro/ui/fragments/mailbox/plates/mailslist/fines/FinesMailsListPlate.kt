/*
 * Concrete fines plate. It gets its presenter from the PresenterFactory located for the context,
 * passing itself as the view. It draws the transaction icon, preferring the delegate's info over
 * the presenter's default.
 */
package ru.pelraro.ui.fragments.mailbox.plates.mailslist.fines

import android.content.Context
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.my.mail.R
import ru.pelraro.logic.content.MailPaymentsMeta
import ru.pelraro.logic.content.PayFromLetterPlate
import ru.pelraro.ui.fragments.mailbox.PresenterFactory
import ru.pelraro.ui.fragments.mailbox.plates.mailslist.MailsListPlatesDelegate
import ru.pelraro.utils.Locator

class FinesMailsListPlate(context: Context) : AbstractFinesMailsListPlate(context) {

    /**
     * Created during construction, so the presenter exists before any bind.
     */
    override val presenter: FinesPlatePresenter = createPresenter()

    override fun bindTransactionIcon(root: View, delegate: MailsListPlatesDelegate.TransactionIconDelegate) {
        setTransactionIconBottomMargin(root)
        showTransactionIcon(root, delegate)
    }

    private fun showTransactionIcon(root: View, transactionIconDelegate: MailsListPlatesDelegate.TransactionIconDelegate) {
        val transactionIcon = root.findViewById<ImageView>(R.id.transaction_icon)
        val info = transactionIconDelegate.transactionInfo

        // If the delegate's drawable resolves, it is tinted and shown, the delegate is told, and
        // the function returns early. Otherwise the presenter's default icon is used, and the
        // delegate is not notified.
        info?.let {
            val icon = context.getDrawable(it.iconResId)
            icon?.let {
                icon.setTint(ContextCompat.getColor(context, info.colorResId))
                transactionIcon.setImageDrawable(icon)
                transactionIconDelegate.onTransactionIconShown()
                return
            }
        }

        presenter.transactionInfo?.let { defaultInfo ->
            val icon = context.getDrawable(defaultInfo.iconResId)
            icon?.let {
                icon.setTint(ContextCompat.getColor(context, defaultInfo.colorResId))
                transactionIcon.setImageDrawable(icon)
            }
        }
    }

    /**
     * Ignores meta and always reports the fines skin.
     */
    override fun getSkinName(meta: MailPaymentsMeta): String {
        return PayFromLetterPlate.FINES_VIEW.skin
    }

    private fun createPresenter(): FinesPlatePresenter {
        return Locator
            .from(context)
            .locate(PresenterFactory::class.java)
            .createFinesPlatePresenter(this, context)
    }
}
