/*
 * Presents the abandoned-cart payment plate. It pulls MailPaymentsMeta from the info provider,
 * accepts it only with a non-blank amount and receipt link, and pushes a model to the view. User
 * actions open a link or payment URL from the stored meta, and most then report an analytics event
 * tagged with merchant id, message id and status. The expanded state lives in extras, moves
 * through a Bundle in saveState and restoreState, and is read when the model is built. A pulsar
 * promo on the buy button appears for DEFAULT or ERROR status when configured for this plate and
 * until a pulsar click clears a preference flag.
 */
package ru.pelraro.ui.fragments.mailbox.plates.abandonedCart

import android.content.Context
import android.os.Bundle
import com.my.mail.R
import ru.pelraro.interactor.InteractorFactory
import ru.pelraro.logic.content.MailPaymentsMeta
import ru.pelraro.logic.content.MailPaymentsMeta.Status
import ru.pelraro.logic.content.MailPaymentsMeta.Status.AWAITING
import ru.pelraro.logic.content.MailPaymentsMeta.Status.DEFAULT
import ru.pelraro.logic.content.MailPaymentsMeta.Status.ERROR
import ru.pelraro.logic.content.MailPaymentsMeta.Status.SUCCESS
import ru.pelraro.logic.content.PayFromLetterPlate
import ru.pelraro.logic.content.PayFromLetterPlate.ABANDONED_CART_VIEW
import ru.pelraro.ui.fragments.mailbox.plates.AbstractPlatePresenter
import ru.pelraro.ui.fragments.mailbox.plates.PlaceOfShowing
import ru.pelraro.ui.fragments.mailbox.plates.PlatePresenter

open class AbandonedCartViewPresenterImpl(
    private val abandonedView: AbandonedCartViewPresenter.View,
    private val infoProvider: PlatePresenter.InfoProvider,
    actualContext: Context,
    placeOfShowing: PlaceOfShowing,
    interactorFactory: InteractorFactory
) : AbstractPlatePresenter(actualContext, placeOfShowing, interactorFactory), AbandonedCartViewPresenter {
    /**
     * Both links must be present as text. For example, a meta with amount "" is rejected even when
     * the base checks pass.
     */
    override fun isPlateApplicable(meta: MailPaymentsMeta): Boolean {
        return super.isPlateApplicable(meta) && !meta.amount.isNullOrBlank() &&
                !meta.linkReceipt.isNullOrBlank()
    }

    private fun showModel(model: AbandonedCartViewModel, isPlateVisible: Boolean) {
        view.showModel(model, isPlateVisible)
        // The shown event fires on every model push, not only the first.
        analytics.onAbandonedCartShown(
            getPayType(),
            getSource(),
            getStatusName(),
            mailboxLogin,
            placeName
        )
    }

    override fun setPlateVisible(visible: Boolean) {
        // paymentMeta is replaced even when the new meta is rejected below, so later clicks use
        // the latest meta while the old model stays on screen.
        paymentMeta = infoProvider.paymentsMeta
        paymentMeta?.let { meta ->
            meta.takeIf { isPlateApplicable(it) }?.let {
                // Comes from extras, which restoreState fills. It is false when never stored.
                val abandonedCartContentVisible = extras.getBoolean(EXTRA_IS_ABANDONED_CART_VIEW_CONTENT_EXPANDED)
                // The early return only satisfies the non-null type, because isPlateApplicable has
                // already required a non-blank amount.
                showModel(
                    AbandonedCartViewModel(
                        it.amount ?: return,
                        it.description,
                        it.status,
                        !it.linkReceiptPaid.isNullOrBlank(),
                        abandonedCartContentVisible
                    ),
                    visible
                )
            }
        }
    }

    private fun trackExpanded() {
        view.expand()
        analytics.onAbandonedCartExpanded(getPayType(), getSource(), getStatusName(), mailboxLogin, placeName)
    }

    private fun trackCollapsed() {
        view.collapse()
        analytics.onAbandonedCartCollapsed(getPayType(), getSource(), getStatusName(), mailboxLogin, placeName)
    }

    /**
     * The payment opens only when meta exists. The pulsar path hides the promo and clears the flag
     * so it never returns. The click event is reported either way, with pay type "unknown" when
     * there is no meta.
     */
    override fun clickBuy(withPulsar: Boolean) {
        paymentMeta?.let {
            openPayment(it.paymentUrl.withSourceParam())
            if (withPulsar) {
                view.hidePromo()
                trackPulsarClicked()
                markPromoShown()
            }
        }
        analytics.onAbandonedCartBuyButtonClicked(
            getPayType(),
            getSource(),
            getStatusName(),
            mailboxLogin,
            withPulsar,
            placeName
        )
    }

    override fun showOrder() {
        paymentMeta?.let {
            // A null receipt link returns from showOrder itself, which skips the analytics call.
            // When there is no meta at all, the event is still reported.
            val linkReceipt = it.linkReceipt ?: return
            view.openLink(linkReceipt)
        }
        analytics.onAbandonedCartShowOrderClicked(getPayType(), getSource(), getStatusName(), mailboxLogin, placeName)
    }

    override fun onRefreshStatusClicked() {
        infoProvider.refresh()
        analytics.onAbandonedCartUpdateStatusClicked(getPayType(), getSource(), getStatusName(), mailboxLogin, placeName)
    }

    override fun onPaidReceiptClicked() {
        paymentMeta?.linkReceiptPaid?.let {
            view.openLink(it)
        }
        analytics.onAbandonedCartShowPaymentReceiptClicked(getPayType(), getSource(), getStatusName(), mailboxLogin, placeName)
    }

    override fun onFindOutMoreClicked() {
        paymentMeta?.let {
            openPayment(it.detailedUrl)
        }
        analytics.onAbandonedCartFindOutMoreClicked(getPayType(), getSource(), getStatusName(), mailboxLogin, placeName)
    }

    private fun trackPulsarShown() {
        analytics.onAbandonedCartPulsarShown(getPayType(), getSource(), getStatusName(), mailboxLogin, placeName)
    }

    private fun trackPulsarClicked() {
        analytics.onAbandonedCartPulsarClicked(getPayType(), getSource(), getStatusName(), mailboxLogin, placeName)
    }

    /**
     * The promo check runs each time the plate is reported shown, so it repeats until
     * markPromoShown clears the preference.
     */
    override fun onPlateShown() {
        if (shouldPromoteWithPulsar()) {
            view.showPromo()
            trackPulsarShown()
        }
    }

    override fun onExpandAreaClicked() {
        // Toggles based on the view's current state, and each direction reports its own analytics
        // event.
        if (view.isExpanded()) {
            trackCollapsed()
        } else {
            trackExpanded()
        }
    }

    /**
     * Copies the expanded state into extras only while the plate view is visible. Otherwise the last stored
     * value goes to outState.
     */
    override fun saveState(outState: Bundle) {
        if (view.isPlateViewVisible()) {
            extras.putBoolean(EXTRA_IS_ABANDONED_CART_VIEW_CONTENT_EXPANDED, view.isExpanded())
        }
        outState.putBoolean(
            EXTRA_IS_ABANDONED_CART_VIEW_CONTENT_EXPANDED,
            extras.getBoolean(EXTRA_IS_ABANDONED_CART_VIEW_CONTENT_EXPANDED)
        )
    }

    override fun restoreState(savedInstanceState: Bundle) {
        extras.putBoolean(
            EXTRA_IS_ABANDONED_CART_VIEW_CONTENT_EXPANDED,
            savedInstanceState.getBoolean(EXTRA_IS_ABANDONED_CART_VIEW_CONTENT_EXPANDED)
        )
    }

    /**
     * Does nothing unless the plate view is visible. It refreshes the meta from the provider and updates
     * the view by the new status.
     */
    override fun updatePaymentStatus() {
        if (view.isPlateViewVisible()) {
            // The old status is taken before the refresh so transitions can be found. For example,
            // ERROR followed by ERROR shows the failure message only once.
            val oldStatus = paymentMeta?.status
            paymentMeta = infoProvider.paymentsMeta
            // A rejected meta still replaces paymentMeta, but it causes no view update and no
            // status tracking.
            paymentMeta?.takeIf { isPlateApplicable(it) }?.let {
                when (it.status) {
                    AWAITING -> {
                        view.showProgress()
                    }
                    ERROR -> {
                        view.hideProgress()
                        if (oldStatus != ERROR) {
                            view.showMessage(R.string.mailview_plate_payment_failed)
                        }
                    }
                    SUCCESS -> {
                        // The paid receipt shows only when its link exists.
                        view.setReceiptVisible(!it.linkReceiptPaid.isNullOrBlank())
                    }
                    DEFAULT -> {
                        view.hideProgress()
                    }
                    else -> {
                    }
                }
                // A status change is tracked only when an earlier status was known. The first
                // meta, with oldStatus null, reports nothing.
                oldStatus?.let { status ->
                    if (it.status != status) {
                        trackStatusChange(status, it.status)
                    }
                }
            }
        }
    }

    private fun trackStatusChange(status: MailPaymentsMeta.Status, newStatus: MailPaymentsMeta.Status) {
        analytics.onAbandonedCartPaymentStatusChanged(
            getPayType(),
            getSource(),
            mailboxLogin,
            status.toString(),
            newStatus.toString(),
            placeName
        )
    }

    override val plateId: String get() = PayFromLetterPlate.ABANDONED_CART_VIEW.skin

    /**
     * Stored as false, so the default of true in shouldPromoteWithPulsar no longer applies.
     */
    override fun markPromoShown() {
        preferences.edit().putBoolean(SHOW_PULSAR, false).apply()
    }

    override val view: AbandonedCartViewPresenter.View
        get() = abandonedView

    /**
     * Open so that subclasses can route payment URLs differently. Both clickBuy and
     * onFindOutMoreClicked pass through here.
     */
    protected open fun openPayment(url: String) {
        view.openPayment(url)
    }

    /**
     * The fallback "unknown" is also what hasPulsarPromoConfig compares against payTypes when
     * there is no meta.
     */
    private fun getPayType() = paymentMeta?.merchantId ?: "unknown"

    private fun getSource() = infoProvider.messageId

    private fun getStatusName() = paymentMeta?.status?.toString() ?: "UNKNOWN"

    private fun shouldPromoteWithPulsar(): Boolean {
        // A missing meta counts as DEFAULT, so the promo can qualify before any status is known.
        // The preference defaults to true until markPromoShown runs.
        val status = paymentMeta?.status ?: Status.DEFAULT
        return (status == DEFAULT || status == ERROR) && hasPulsarPromoConfig() && preferences.getBoolean(SHOW_PULSAR, true)
    }

    private fun hasPulsarPromoConfig(): Boolean {
        // A config entry with empty payTypes matches any merchant. Otherwise the current
        // merchantId, or "unknown", must be listed.
        return configuration.promotedByPulsarPlates.any {
            it.plate == ABANDONED_CART_VIEW && (it.payTypes.isEmpty() || it.payTypes.contains(getPayType()))
        }
    }

    companion object {
        private const val SHOW_PULSAR = "need_to_promote_abandoned_cart_view_with_pulsar_in_button"
        private const val EXTRA_IS_ABANDONED_CART_VIEW_CONTENT_EXPANDED = "extra_is_abandoned_cart_view_content_expanded"
    }
}
