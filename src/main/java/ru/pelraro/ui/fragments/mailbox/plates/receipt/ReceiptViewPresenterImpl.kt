/*
 * Decides whether a letter's payment meta suits a receipt plate and turns it into a
 * ReceiptViewModel for the view. It reacts to the view's clicks by opening URLs, attachments or
 * downloads, and reports each action to analytics. paymentMeta is the shared state:
 * setPlateVisible and updatePaymentStatus reload it from the info provider, while the click
 * handlers and the analytics getters read the last loaded value. The expanded flag lives in extras
 * and moves to and from a Bundle across state saves. A per-account hint flag and a promo flag
 * under one fixed key are kept in preferences.
 */
package ru.pelraro.ui.fragments.mailbox.plates.receipt

import android.content.Context
import android.os.Bundle
import com.my.mail.R
import ru.pelraro.config.HelpersStorage
import ru.pelraro.interactor.InteractorFactory
import ru.pelraro.logic.content.MailPaymentsMeta
import ru.pelraro.logic.content.PayFromLetterPlate
import ru.pelraro.logic.helpers.HelperType
import ru.pelraro.logic.plates.StorageProviderImpl
import ru.pelraro.ui.fragments.mailbox.plates.AbstractPlatePresenter
import ru.pelraro.ui.fragments.mailbox.plates.PlaceOfShowing
import ru.pelraro.util.log.Level
import ru.pelraro.util.log.Log
import ru.pelraro.util.log.LogConfig

@LogConfig(logTag = "ReceiptViewPresenterImpl", logLevel = Level.D)
open class ReceiptViewPresenterImpl(override val view: ReceiptViewPresenter.View,
                                    private val infoProvider: ReceiptViewPresenter.ReceiptInfoProvider,
                                    context: Context, placeOfShowing: PlaceOfShowing, interactorFactory:
                                    InteractorFactory) : AbstractPlatePresenter(context, placeOfShowing, interactorFactory),
        ReceiptViewPresenter {
    private val helpersStorage: HelpersStorage

    init {
        // Read by isReceiptHintNeeded to skip the hint once the receipt-view helper is completed.
        helpersStorage = StorageProviderImpl.from(context).helpersStorage
    }

    /**
     * Besides the base checks, both amount and receiver must be non-blank; amount "150" with
     * receiver " " is rejected.
     */
    override fun isPlateApplicable(meta: MailPaymentsMeta): Boolean {
        if (!super.isPlateApplicable(meta)) {
            return false
        }
        if (meta.amount.isNullOrBlank()) {
            return false
        }
        return !meta.receiver.isNullOrBlank()
    }

    override fun setPlateVisible(isVisible: Boolean) {
        paymentMeta = infoProvider.paymentsMeta
        // Returns without touching the view when the meta is missing, does not apply, or lacks an
        // amount or receiver.
        val meta = paymentMeta?.let { if (isPlateApplicable(it)) it else null } ?: return
        val amount = meta.amount ?: return
        val period = meta.period
        val sender = meta.payer
        val account = meta.receiver ?: return
        val showButtonText = getButtonText(meta)
        val status = meta.status
        // A paid receipt counts only when its link is non-blank; a null link gives false.
        val hasPayment = meta.linkReceiptPaid?.isNotBlank() ?: false
        // Filled by restoreState or saveState; it defaults to collapsed when nothing has been
        // stored.
        val expanded = extras.getBoolean(EXTRA_IS_RECEIPT_VIEW_CONTENT_EXPANDED, false)
        showReceipt(ReceiptViewModel(amount, account, period, sender, showButtonText, status, hasPayment, expanded),
                isVisible)
    }

    private fun showReceipt(model: ReceiptViewModel, isExpanded: Boolean) {
        view.showReceipt(model, isReceiptHintNeeded(), isExpanded)
        analytics.onReceiptViewShown(merchantId, source, statusName, mailboxLogin, placeName)
    }

    override fun onPlateShown() {
        // Promotes only for DEFAULT or ERROR status, with a matching config entry, while the promo
        // preference is still true.
        if (shouldPromotePulsar()) {
            view.showPromo()
            trackPulsarShown()
        }
    }

    override fun onExpandAreaClicked() {
        // Toggles on the view's current state, and each direction is reported separately.
        if (view.isExpanded()) {
            collapse()
        } else {
            expand()
        }
    }

    private fun expand() {
        view.expand()
        analytics.onReceiptViewExpanded(merchantId, source, statusName, mailboxLogin, placeName)
    }

    private fun collapse() {
        view.collapse()
        analytics.onReceiptViewCollapsed(merchantId, source, statusName, mailboxLogin, placeName)
    }

    /**
     * Without meta nothing opens, but the click is still reported. A promoted click clears the
     * promote flag through markPromoShown, so the pulsar is not promoted again.
     */
    override fun onPayClicked(promoted: Boolean) {
        paymentMeta?.let {
            openUrl(it.paymentUrl.withSourceParam())
            view.hideReceipt()
            markHintShown()
            if (promoted) {
                view.hidePromo()
                trackPulsarClicked()
                markPromoShown()
            }
        }
        analytics.onReceiptViewPayButtonClicked(merchantId, source, statusName, mailboxLogin, promoted, placeName)
    }

    override fun onShowReceiptClicked() {
        paymentMeta?.let {
            val partId = it.attachId
            val receiptUrl: String? = it.linkReceipt
            // An attachment wins over a link: with both present the part opens and nothing
            // downloads, and with neither only a warning is logged while the click is still
            // reported.
            if (partId != null) {
                view.openPart(partId)
            } else if (receiptUrl != null) {
                view.enqueueDownload(receiptUrl)
            } else {
                LOG.w("Neither linkReceipt nor partId is presented in the MailRuBillMeta!")
            }
        }
        analytics.onReceiptViewShowReceiptClicked(buttonAction, merchantId, source, statusName, mailboxLogin, placeName)
    }

    override fun onRefreshStatusClicked() {
        // The refresh is requested from the info provider, and the click is reported either way.
        infoProvider.refresh()
        analytics.onReceiptViewUpdatePaymentStatusClicked(buttonAction, merchantId, source, statusName, mailboxLogin, placeName)
    }

    override fun onPaidReceiptClicked() {
        paymentMeta?.linkReceiptPaid?.let {
            view.openLink(it)
        }
        analytics.onReceiptViewShowPaymentReceiptClicked(buttonAction, merchantId, source, statusName, mailboxLogin, placeName)
    }

    override fun onFindOutMoreClicked() {
        paymentMeta?.let {
            // detailedUrl goes to openUrl as is, without the source parameter the pay URL gets.
            openUrl(it.detailedUrl)
        }
        analytics.onReceiptViewFindOutMoreClicked(merchantId, source, statusName, mailboxLogin, placeName)
    }

    private fun trackPulsarShown() {
        analytics.onReceiptViewPulsarShown(merchantId, source, statusName, mailboxLogin, placeName)
    }

    private fun trackPulsarClicked() {
        analytics.onReceiptViewPulsarClicked(merchantId, source, statusName, mailboxLogin, placeName)
    }

    override fun saveState(out: Bundle) {
        // A visible plate first copies its live expanded state into extras; otherwise the last
        // stored value, or false, is saved.
        if (view.isPlateViewVisible()) {
            extras.putBoolean(EXTRA_IS_RECEIPT_VIEW_CONTENT_EXPANDED, view.isExpanded())
        }
        out.putBoolean(EXTRA_IS_RECEIPT_VIEW_CONTENT_EXPANDED,
                extras.getBoolean(EXTRA_IS_RECEIPT_VIEW_CONTENT_EXPANDED, false))
    }

    override fun restoreState(state: Bundle) {
        // Only fills extras; setPlateVisible applies the value the next time it builds the model.
        extras.putBoolean(EXTRA_IS_RECEIPT_VIEW_CONTENT_EXPANDED,
                state.getBoolean(EXTRA_IS_RECEIPT_VIEW_CONTENT_EXPANDED, false))
    }

    override fun updatePaymentStatus() {
        // Runs only while the plate view is visible. The old status is captured before the meta is
        // re-read, so transitions can be detected.
        if (!view.isPlateViewVisible()) {
            return
        }
        val oldStatus = paymentMeta?.status
        paymentMeta = infoProvider.paymentsMeta
        paymentMeta?.let {
            if (isPlateApplicable(it)) it else null
        }?.let {
            // Trace: DEFAULT then ERROR shows the failure message once, and a later reload that is
            // still ERROR only refreshes the button text. AWAITING shows progress, SUCCESS toggles
            // the paid-receipt link, and any other status changes nothing.
            when (it.status) {
                MailPaymentsMeta.Status.AWAITING -> view.showProgress()
                MailPaymentsMeta.Status.SUCCESS -> {
                    val hasPayment = it.linkReceiptPaid?.isNotBlank() ?: false
                    view.setReceiptVisible(hasPayment)
                }
                MailPaymentsMeta.Status.DEFAULT -> {
                    view.setButtonText(getButtonText(it))
                }
                MailPaymentsMeta.Status.ERROR -> {
                    view.setButtonText(getButtonText(it))
                    if (oldStatus != MailPaymentsMeta.Status.ERROR) {
                        view.showMessage(R.string.mailview_plate_payment_failed)
                    }
                }
                else -> {
                }
            }
            // With no earlier meta, oldStatus is null, so the first load is never reported as a
            // status change.
            oldStatus?.let { old ->
                if (it.status != old) {
                    trackStatusChanged(old, it.status)
                }
            }
        }
    }

    private fun trackStatusChanged(old: MailPaymentsMeta.Status, new: MailPaymentsMeta.Status) {
        analytics.onReceiptViewPaymentStatusChanged(merchantId, source, mailboxLogin, old.toString(), new.toString(), placeName)
    }

    override val plateId: String
        get() = PayFromLetterPlate.RECEIPT_VIEW.skin

    override fun markPromoShown() {
        // Written under one fixed key, so afterwards shouldPromotePulsar returns false for every
        // letter; apply saves it asynchronously.
        preferences.edit().putBoolean(NEED_TO_PROMOTE_RECEIPT_VIEW_WITH_PULSAR_IN_BUTTON, false).apply()
    }

    /**
     * Open, so a subclass can change how URLs are opened; by default they go to the view's payment
     * page.
     */
    protected open fun openUrl(url: String) {
        view.openPaymentPage(url)
    }

    private fun isReceiptHintNeeded(): Boolean {
        val showReceiptHintPref = preferences.getBoolean(hintPrefKey, true)
        val receiptViewHelper = helpersStorage.getHelper(HelperType.RECEIPT_VIEW_HELPER.index)
        // The hint is needed while the per-account preference is still true (its default) and the
        // receipt-view helper is absent or not completed.
        return (showReceiptHintPref
                && (receiptViewHelper == null || !receiptViewHelper.isCompleted))
    }

    private fun markHintShown() {
        preferences.edit().putBoolean(hintPrefKey, false).apply()
    }

    private fun getButtonText(paymentMeta: MailPaymentsMeta): Int? {
        // attachId present gives the show-receipt label, only linkReceipt gives the download
        // label, and neither gives null, the same order onShowReceiptClicked follows.
        return if (paymentMeta.attachId == null && paymentMeta.linkReceipt == null)
            null
        else if (paymentMeta.attachId != null)
            R.string.mailview_plate_show_receipt
        else
            R.string.receipt_view_download_receipt
    }

    private val merchantId: String
        get() = paymentMeta?.merchantId ?: UNKNOWN

    private val source: String
        get() = infoProvider.messageId

    private val buttonAction: String
        get() = if (paymentMeta?.attachId == null) RECEIPT_LINK_ACTION else RECEIPT_ATTACH_ACTION

    private val statusName: String
        get() = paymentMeta?.status?.toString() ?: UNKNOWN_STATUS

    // The hint is remembered separately for every account
    private val hintPrefKey: String
        get() = "$PREF_RECEIPT_VIEW_TEXT_FOR_LAWYERS_BASE_NAME${infoProvider.account}"

    private fun shouldPromotePulsar(): Boolean {
        // A null meta counts as DEFAULT, so the promo can still qualify without meta.
        val status = paymentMeta?.status ?: MailPaymentsMeta.Status.DEFAULT
        return (status == MailPaymentsMeta.Status.DEFAULT
                || status == MailPaymentsMeta.Status.ERROR)
                && isPulsarPromoConfigured
                && preferences.getBoolean(NEED_TO_PROMOTE_RECEIPT_VIEW_WITH_PULSAR_IN_BUTTON, true)
    }

    private val isPulsarPromoConfigured: Boolean
        get() = configuration.promotedByPulsarPlates.any { it.plate === PayFromLetterPlate.RECEIPT_VIEW &&
                (it.merchantIds.isEmpty() || it.merchantIds.contains(merchantId)) }

    companion object {
        private val LOG = Log.getLog(ReceiptViewPresenterImpl::class.java)
        /**
         * The same key is used in extras and in the saved Bundle.
         */
        private const val EXTRA_IS_RECEIPT_VIEW_CONTENT_EXPANDED = "extra_is_receipt_view_content_expanded"
        private const val NEED_TO_PROMOTE_RECEIPT_VIEW_WITH_PULSAR_IN_BUTTON =
                "need_to_promote_receipt_view_with_pulsar_in_button"
        private const val PREF_RECEIPT_VIEW_TEXT_FOR_LAWYERS_BASE_NAME = "pref_receipt_view_text_for_lawyers_"
        private const val UNKNOWN = "unknown"
        private const val UNKNOWN_STATUS = "UNKNOWN"
        private const val RECEIPT_ATTACH_ACTION = "show"
        private const val RECEIPT_LINK_ACTION = "download"
    }
}
