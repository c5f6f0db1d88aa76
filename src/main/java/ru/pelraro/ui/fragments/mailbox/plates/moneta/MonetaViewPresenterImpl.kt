/*
 * Drives the Moneta payment plate. It reads payments meta from the info provider, checks whether
 * the plate applies, builds a MonetaViewModel and has the view show it. Each user action is
 * reported to analytics with the same identifying fields. The expand state is kept in extras
 * across saveState and restoreState, so a recreated plate reopens the way it was. Click handlers
 * can open pages only after setPlateVisible or updatePaymentStatus has stored paymentMeta; until
 * then analytics uses "unknown" labels.
 */
package ru.pelraro.ui.fragments.mailbox.plates.moneta

import android.content.Context
import android.os.Bundle

import com.my.mail.R
import ru.pelraro.interactor.InteractorFactory
import ru.pelraro.logic.content.MailItemTransactionCategory
import ru.pelraro.logic.content.MailPaymentsMeta
import ru.pelraro.logic.content.PayFromLetterPlate
import ru.pelraro.ui.fragments.mailbox.plates.AbstractPlatePresenter
import ru.pelraro.ui.fragments.mailbox.plates.MonetaPaymentUrlMaker
import ru.pelraro.ui.fragments.mailbox.plates.PlaceOfShowing
import ru.pelraro.ui.fragments.mailbox.plates.PlatePresenter
import ru.pelraro.util.log.Level
import ru.pelraro.util.log.LogConfig

@LogConfig(logLevel = Level.D, logTag = "MonetaViewPresenterImpl")
class MonetaViewPresenterImpl(
    override val view: MonetaViewPresenter.View,
    private val infoProvider: PlatePresenter.InfoProvider,
    private val categoryProvider: MonetaViewPresenter.CategoryProvider,
    context: Context,
    placeOfShowing: PlaceOfShowing,
    interactorFactory: InteractorFactory
) : AbstractPlatePresenter(context, placeOfShowing, interactorFactory), MonetaViewPresenter {

    /**
     * Read once at construction. A blank value makes every meta inapplicable, so the plate never
     * shows.
     */
    private val paymentCenterUrl: String = configuration.paymentCenterSettings.url

    override fun isPlateApplicable(meta: MailPaymentsMeta): Boolean {
        // For example, amount "150" with a null provider passes if the URL is set and the base
        // check agrees; a blank amount with a blank provider always fails.
        return !paymentCenterUrl.isBlank() && super.isPlateApplicable(meta)
            && (!meta.amount.isNullOrBlank() || !meta.provider.isNullOrBlank())
    }

    override fun setPlateVisible(notifyShown: Boolean) {
        // Stored even when the plate does not apply, so later clicks and analytics labels still
        // use this meta.
        paymentMeta = infoProvider.paymentsMeta
        paymentMeta?.takeIf { isPlateApplicable(it) }?.let {
            val model = MonetaViewModel(
                transactionInfo = getTransactionInfo(),
                amount = it.amount,
                provider = it.provider,
                receiptData = it.receiptData,
                maxLines = configuration.paymentPlateMaxLines,
                paymentStatus = it.status,
                hasPaymentReceipt = !it.linkReceiptPaid.isNullOrBlank(),
                expandState = getExpandState()
            )
            showModel(model, notifyShown)
        }
    }

    private fun showModel(model: MonetaViewModel, notifyShown: Boolean) {
        view.showMonetaView(model, notifyShown)
        // Logged whenever the view is shown, whether or not notifyShown asked for the onShown
        // callback.
        analytics.onMonetaViewShown(metaId, provider, source, paymentStatusName, mailboxLogin, placeName)
    }

    override fun onExpandAreaClicked() {
        // Toggles from the view's current state instead of a stored flag, so it stays right after
        // a restore.
        if (view.isExpanded()) {
            collapseView()
        } else {
            expandView()
        }
    }

    private fun expandView() {
        view.expand()
        analytics.onMonetaViewExpanded(metaId, provider, source, paymentStatusName, mailboxLogin, placeName)
    }

    private fun collapseView() {
        view.collapse()
        analytics.onMonetaViewCollapsed(metaId, provider, source, paymentStatusName, mailboxLogin, placeName)
    }

    override fun onPayButtonClicked() {
        // With no meta no page opens, but the click is still logged below.
        paymentMeta?.let {
            openPaymentPage(
                withSourceParam(
                    MonetaPaymentUrlMaker.appendSourceToUrl(
                        it.paymentUrl,
                        MonetaPaymentUrlMaker.Source.READ_EMAIL_PLATE
                    )
                )
            )
        }
        analytics.onMonetaViewPayButtonClicked(metaId, provider, source, paymentStatusName, mailboxLogin, placeName)
    }

    override fun onPaymentCenterClicked() {
        openPaymentPage(paymentCenterUrl)
        analytics.onMonetaViewPaymentCenterOpened(metaId, provider, source, paymentStatusName, mailboxLogin, placeName)
    }

    override fun onRefreshStatusClicked() {
        infoProvider.refresh()
        analytics.onMonetaViewUpdatePaymentStatusClicked(
            metaId,
            provider,
            source,
            paymentStatusName,
            mailboxLogin,
            placeName
        )
    }

    override fun onPaidReceiptClicked() {
        paymentMeta?.linkReceiptPaid?.let {
            view.openLink(it)
        }
        analytics.onMonetaViewShowPaymentReceiptClicked(
            metaId,
            provider,
            source,
            paymentStatusName,
            mailboxLogin,
            placeName
        )
    }

    /**
     * These three callbacks do nothing for this plate.
     */
    override fun onPlateShown() = Unit

    override fun onFindOutMoreClicked() = Unit

    override fun markPromoShown() = Unit

    override fun saveState(out: Bundle) {
        // The view is asked only while it is visible; otherwise the value already in extras is
        // saved again, or false if there is none.
        if (view.isPlateViewVisible()) {
            extras.putBoolean(EXTRA_IS_MONETA_VIEW_CONTENT_EXPANDED, view.isExpanded())
        }
        out.putBoolean(EXTRA_IS_MONETA_VIEW_CONTENT_EXPANDED, extras.getBoolean(EXTRA_IS_MONETA_VIEW_CONTENT_EXPANDED, false))
    }

    override fun restoreState(state: Bundle) {
        // The key is always written, so after a restore getExpandState returns EXPANDED or
        // COLLAPSED, never UNDEFINED.
        extras.putBoolean(EXTRA_IS_MONETA_VIEW_CONTENT_EXPANDED, state.getBoolean(EXTRA_IS_MONETA_VIEW_CONTENT_EXPANDED, false))
    }

    override fun updatePaymentStatus() {
        if (view.isPlateViewVisible()) {
            // Captured before the meta is replaced, so the old and new statuses can be compared.
            val previousStatus = paymentMeta?.status
            paymentMeta = infoProvider.paymentsMeta
            paymentMeta?.takeIf { isPlateApplicable(it) }?.let {
                when (it.status) {
                    MailPaymentsMeta.Status.DEFAULT -> view.hideProgress()
                    MailPaymentsMeta.Status.SUCCESS -> view.setReceiptVisible(!it.linkReceiptPaid.isNullOrBlank())
                    MailPaymentsMeta.Status.AWAITING -> view.showProgress()
                    MailPaymentsMeta.Status.ERROR -> {
                        view.hideProgress()
                        // The failure message appears only on entry into ERROR, so repeated
                        // refreshes that stay in ERROR do not show it again.
                        if (previousStatus != MailPaymentsMeta.Status.ERROR) {
                            view.showMessage(R.string.mailview_plate_payment_failed)
                        }
                    }
                }
                // A first status with no earlier one is not logged. AWAITING then SUCCESS logs
                // once, and SUCCESS then SUCCESS logs nothing.
                if (previousStatus != null && it.status != previousStatus) {
                    notifyStatusChanged(previousStatus, it.status)
                }
            }
        }
    }

    private fun notifyStatusChanged(from: MailPaymentsMeta.Status, to: MailPaymentsMeta.Status) {
        // Sends the old and new status names in place of paymentStatusName, which already holds
        // the new status.
        analytics.onMonetaViewPaymentStatusChanged(
            metaId,
            provider,
            source,
            mailboxLogin,
            from.toString(),
            to.toString(),
            placeName
        )
    }

    override val plateId get() = PayFromLetterPlate.MONETA.skin

    private fun openPaymentPage(url: String) {
        view.openPaymentPage(url)
    }

    /**
     * Falls back to FINANCE when no category or transaction info exists; the !! throws if FINANCE
     * itself has none.
     */
    private fun getTransactionInfo(): MailItemTransactionCategory.TransactionInfo =
        categoryProvider.getTransactionCategory()?.transactionInfo
            ?: MailItemTransactionCategory.FINANCE.transactionInfo!!

    private fun getExpandState(): ExpandState =
        if (extras.containsKey(EXTRA_IS_MONETA_VIEW_CONTENT_EXPANDED)) {
            if (extras.getBoolean(EXTRA_IS_MONETA_VIEW_CONTENT_EXPANDED, false)) {
                ExpandState.EXPANDED
            } else {
                ExpandState.COLLAPSED
            }
        } else {
            ExpandState.UNDEFINED
        }

    private val metaId
        get() = paymentMeta?.merchantId ?: "unknown"

    private val provider
        get() = paymentMeta?.provider ?: "unknown"

    /**
     * Analytics uses the message id as its source label.
     */
    private val source
        get() = infoProvider.messageId

    private val paymentStatusName
        get() = paymentMeta?.status?.toString() ?: "UNKNOWN"

    companion object {
        private const val EXTRA_IS_MONETA_VIEW_CONTENT_EXPANDED = "extra_is_moneta_view_content_expanded"
    }
}
