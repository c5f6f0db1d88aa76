/*
 * bind parses the letter's first payment entry, keeps it with the message in the shared bound
 * field, and then sets the close button, the paid state and the subclass's own views, in that
 * order. Because one plate instance serves many rows, bound always holds the row bound most
 * recently. showPaidMarker reads it, and the close listener captures it. The remaining helpers
 * switch the preview, placeholder and icon views of the given root and hold no state of their own.
 */
package ru.pelraro.ui.fragments.mailbox.plates.mailslist

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.my.mail.R
import ru.pelraro.logic.content.MailItem
import ru.pelraro.logic.content.MailItemTransactionCategory
import ru.pelraro.logic.content.MailPaymentsMeta
import ru.pelraro.logic.content.MailPaymentsMetaParser
import ru.pelraro.logic.content.MailThreadItem

/**
 * A pay plate under a mail-list row (layout mails_list_payment_plate). One plate serves every row
 * of its kind: [bind] hands it the row's letter, the subclasses fill the views. The bind and
 * payable steps go by two names each; a subclass overrides one of them.
 */
abstract class AbstractMailsListPaymentPlate<VM>(val context: Context) {

    /**
     * This is supplied by the subclass, and basePresenter falls back to it for the close button
     * calls.
     */
    abstract val presenter: BasePaymentsPlatePresenter<VM>

    open val basePresenter: BasePaymentsPlatePresenter<VM>
        get() = presenter

    /**
     * This is overwritten on every successful bind and stays null until the first one.
     */
    private var bound: Bound? = null

    private class Bound(val message: MailThreadItem<*>, val meta: MailPaymentsMeta, val isMasterThread: Boolean, val onClosed: () -> Unit)

    /**
     * The skin name is reported to the presenter together with a close click.
     */
    abstract fun getSkinName(meta: MailPaymentsMeta): String

    /**
     * MailsListPlatesDelegate asks each plate in turn through this and takes the first one that
     * answers true.
     */
    open fun <T : MailThreadItem<*>> payForMessage(message: T): Boolean = isPaymentMessage(message)

    open fun <T : MailThreadItem<*>> isPaymentMessage(message: T): Boolean = payForMessage(message)

    /**
     * bind calls this last, so a subclass may change what the close button and paid status steps
     * set up.
     */
    open fun bindPlate(view: View, meta: MailPaymentsMeta, messageId: String, delegate: MailsListPlatesDelegate.TransactionIconDelegate): Unit =
        bindPaymentView(view, meta, messageId, delegate)

    open fun bindPaymentView(view: View, meta: MailPaymentsMeta, messageId: String, delegate: MailsListPlatesDelegate.TransactionIconDelegate): Unit =
        bindPlate(view, meta, messageId, delegate)

    /** The first payment entry of the letter's meta, or null when it has none. */
    fun getPaymentsMeta(message: MailItem<*>): MailPaymentsMeta? =
        MailPaymentsMetaParser.parse(message.mailPaymentsMeta).firstOrNull()

    /**
     * The view is not attached here because attachToRoot is false, so the caller adds it to the
     * container.
     */
    fun createView(parent: ViewGroup): View =
        LayoutInflater.from(context).inflate(R.layout.mails_list_payment_plate, parent, false)

    fun bind(view: View, message: MailThreadItem<*>, isMasterThread: Boolean,
             delegate: MailsListPlatesDelegate.TransactionIconDelegate, onClosed: () -> Unit) {
        // When the meta parses to no entries, the method returns before anything is set, and both
        // the view and bound stay as they were.
        val meta = getPaymentsMeta(message) ?: return
        // This must be set before bindCloseButton, which reads it and does nothing while it is
        // null.
        bound = Bound(message, meta, isMasterThread, onClosed)
        bindCloseButton(view)
        bindPaymentStatus(view, meta.status)
        bindPlate(view, meta, message.mailMessageId, delegate)
    }

    /** A paid letter shows the "paid" mark instead of the pay button. */
    fun bindPaymentStatus(root: View, status: MailPaymentsMeta.Status) {
        // Only SUCCESS counts as paid; every other status, AWAITING included, keeps the pay
        // button.
        val paid = status == MailPaymentsMeta.Status.SUCCESS
        root.findViewById<View>(R.id.pay_button).visibility = if (paid) View.GONE else View.VISIBLE
        root.findViewById<View>(R.id.paid).visibility = if (paid) View.VISIBLE else View.GONE
    }

    fun bindPaidView(paid: TextView) = showPaidMarker(paid)

    fun showPaidMarker(paid: View) {
        // The status comes from bound, not from the view, so before any bind the marker is hidden.
        paid.visibility = if (bound?.meta?.status == MailPaymentsMeta.Status.SUCCESS) View.VISIBLE else View.GONE
    }

    /**
     * When the container's layout params carry no margins, the cast gives null and nothing
     * changes.
     */
    fun setTransactionIconBottomMargin(root: View) {
        (root.findViewById<View>(R.id.icon_container).layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin =
            context.resources.getDimensionPixelSize(R.dimen.mails_list_payments_icon_margin_bottom)
    }

    /** The close button shows when the plates may be closed; closing hides the plate for good. */
    fun bindCloseButton(root: View) {
        // The listener captures this row's Bound, so a later click still reports this row even
        // after bound has moved on to another one.
        val current = bound ?: return
        val close = root.findViewById<View>(R.id.close_button)
        if (!basePresenter.canClose()) {
            close.visibility = View.GONE
            return
        }
        close.visibility = View.VISIBLE
        close.setOnClickListener {
            // The status is sent as the enum's string form.
            basePresenter.onCloseClicked(current.message.mailMessageId, current.message.mailThreadId, current.isMasterThread,
                getSkinName(current.meta), current.meta.merchantId, current.meta.status.toString())
            // The presenter is told first, and then the caller's callback runs; from the delegate,
            // that callback empties and hides the container.
            current.onClosed()
        }
    }

    /**
     * Showing the placeholder also makes its container visible.
     */
    fun showMapPreviewPlaceholder(root: View) {
        root.findViewById<View>(R.id.preview_container).visibility = View.VISIBLE
        root.findViewById<View>(R.id.map_preview_placeholder).visibility = View.VISIBLE
    }

    fun hideMapPreviewPlaceholder(root: View) {
        // Only the placeholder is hidden, and the preview container keeps its visibility.
        root.findViewById<View>(R.id.map_preview_placeholder).visibility = View.GONE
    }

    fun hidePreviewImage(root: View) {
        root.findViewById<View>(R.id.preview_container).visibility = View.GONE
    }

    /** The loaded preview (image or map) replaces its placeholder. */
    fun openPreview(root: View) {
        root.findViewById<View>(R.id.preview_container).visibility = View.VISIBLE
        root.findViewById<View>(R.id.map_preview_placeholder).visibility = View.GONE
        root.findViewById<View>(R.id.preview_image).visibility = View.VISIBLE
    }

    fun bindTransactionIcon(root: View, info: MailItemTransactionCategory.TransactionInfo?) {
        val icon = root.findViewById<ImageView>(R.id.transaction_icon)
        // With no info the drawable is null, so the icon is cleared.
        val drawable = info?.let { context.getDrawable(it.iconResId) }
        drawable?.setTint(ContextCompat.getColor(context, info.colorResId))
        icon.setImageDrawable(drawable)
    }

    fun showTransactionIcon(root: View) {
        // Nothing in this class hides the icon container again.
        root.findViewById<View>(R.id.icon_container).visibility = View.VISIBLE
    }
}
