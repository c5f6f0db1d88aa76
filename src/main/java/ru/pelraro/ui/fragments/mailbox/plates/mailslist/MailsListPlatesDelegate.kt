package ru.pelraro.ui.fragments.mailbox.plates.mailslist

import android.content.Context
import android.view.View
import android.view.ViewGroup
import ru.pelraro.logic.content.MailItem
import ru.pelraro.logic.content.MailItemTransactionCategory
import ru.pelraro.logic.content.MailListItem
import ru.pelraro.logic.content.MailThreadItem
import ru.pelraro.ui.fragments.mailbox.plates.mailslist.attaches.AttachesPreviewListPlate
import ru.pelraro.ui.fragments.mailbox.plates.mailslist.attaches.AttachesPreviewListPlatePresenter
import ru.pelraro.ui.fragments.mailbox.plates.mailslist.fines.FinesMailsListPlate
import ru.pelraro.ui.fragments.mailbox.plates.mailslist.fines.FinesWithMapMailsListPlate
import ru.pelraro.ui.fragments.mailbox.plates.mailslist.payments.PaymentsMailsListPlate

/**
 * The mail list's plates: finds the plate a row's letter can be paid with and shows it in the
 * row's plate container. A fines letter with a place on the map gets the map plate; a letter
 * without a pay plate shows its attachments' previews.
 */
class MailsListPlatesDelegate(private val context: Context, attachesPreviewPresenter: () -> AttachesPreviewListPlatePresenter) {

    private val attachesPlate = AttachesPreviewListPlate(context, attachesPreviewPresenter)

    private val plates: List<AbstractMailsListPaymentPlate<*>> by lazy {
        listOf(FinesWithMapMailsListPlate(context), FinesMailsListPlate(context), PaymentsMailsListPlate(context))
    }

    fun getPlate(item: MailListItem<*>): AbstractMailsListPaymentPlate<*>? =
        (item as? MailThreadItem<*>)?.let { message -> plates.firstOrNull { it.payForMessage(message) } }

    /**
     * Shows the row's plate in [container] (emptied first) and returns true, or hides the container
     * when the row has none. [onTransactionIconShown] runs when the plate shows the row's icon.
     */
    @JvmOverloads
    fun bindPlate(container: ViewGroup, item: MailListItem<*>, isMasterThread: Boolean = false,
                  onTransactionIconShown: () -> Unit = {}): Boolean {
        container.removeAllViews()
        val plate = getPlate(item)
        if (plate == null) {
            val attaches = attachesPlate.createView(container, item)?.also(container::addView)
            container.visibility = if (attaches == null) View.GONE else View.VISIBLE
            return attaches != null
        }
        val view = plate.createView(container)
        container.addView(view)
        container.visibility = View.VISIBLE
        val info = (item as MailItem<*>).transactionCategory?.transactionInfo
        plate.bind(view, item as MailThreadItem<*>, isMasterThread, TransactionIconDelegate(info, onTransactionIconShown)) {
            container.removeAllViews()
            container.visibility = View.GONE
        }
        return true
    }

    /** The row's own transaction icon, which the plate may show in the row's stead. */
    class TransactionIconDelegate(
        val transactionInfo: MailItemTransactionCategory.TransactionInfo?,
        private val onShown: () -> Unit
    ) {
        fun onTransactionIconShown() = onShown()

        fun getViewModel(): MailItemTransactionCategory.TransactionInfo? = transactionInfo

        fun bindModel() = onTransactionIconShown()
    }
}
