/*
 * Decides whether the mobile-payment plate applies to the current payments meta and, if so, builds
 * its model and sends it to the view. Each step sends an analytics event with the merchant,
 * message id, mailbox login and place. The expanded state lives in `extras`: saveState reads it
 * from the view, restoreState writes it back, and setPlateVisible puts it into the next model. The
 * pulsar promo appears after the plate is shown when a config entry matches and a preference is
 * still true; a tap on the pulsar clears that preference.
 */
package ru.pelraro.ui.fragments.mailbox.plates.mobilesPayment

import android.content.Context
import android.os.Bundle

import ru.pelraro.interactor.InteractorFactory
import ru.pelraro.logic.content.MailPaymentsMeta
import ru.pelraro.logic.content.PayFromLetterPlate
import ru.pelraro.ui.fragments.mailbox.plates.AbstractPlatePresenter
import ru.pelraro.ui.fragments.mailbox.plates.PlaceOfShowing
import ru.pelraro.ui.fragments.mailbox.plates.PlatePresenter
import ru.pelraro.util.log.Level
import ru.pelraro.util.log.LogConfig

@LogConfig(logTag = "MobilesPaymentViewPresenterImpl", logLevel = Level.D)
open class MobilesPaymentViewPresenterImpl(
    override val view: MobilesPaymentViewPresenter.View,
    private val infoProvider: PlatePresenter.InfoProvider,
    context: Context,
    placeOfShowing: PlaceOfShowing,
    interactorFactory: InteractorFactory
) : AbstractPlatePresenter(context, placeOfShowing, interactorFactory), MobilesPaymentViewPresenter {

    // Applicable only when both the recharge threshold and the phone number are present
    override fun isPlateApplicable(meta: MailPaymentsMeta): Boolean = super.isPlateApplicable(meta) &&
            meta.apply { rechargeThreshold?.takeIf { it.isNotBlank() } ?: return false }
                .run { phone?.takeIf { it.isNotBlank() } ?: return false }.let { true }

    override fun setPlateVisible(visible: Boolean) {
        // The meta is re-read from the provider on every call, and later refill, merchantId and
        // analytics calls use this stored value.
        paymentMeta = infoProvider.paymentsMeta
        // When the meta is null or not applicable, nothing is shown or hidden; the current view
        // stays as it is.
        paymentMeta?.takeIf(::isPlateApplicable)?.apply {
            // The `return` expressions leave setPlateVisible when a field is null;
            // isContentExpanded comes from extras and is false unless something stored a value
            // there.
            showModel(MobilesPaymentViewModel(
                balanceLimit = rechargeThreshold ?: return,
                number = phone ?: return,
                logoUrl = providerLogo,
                isContentExpanded = extras.getBoolean(EXTRA_IS_MOBILES_PAYMENT_VIEW_CONTEXT_EXPANDED, false)),
                visible)
        }
    }

    private fun showModel(model: MobilesPaymentViewModel, notifyShown: Boolean) {
        view.showModel(model, notifyShown)
        // The shown event fires on every showModel call, whether or not notifyShown is true.
        analytics.onMobilesViewShown(merchantId, info, mailboxLogin, placeName)
    }

    override fun onPlateShown() {
        // The promo is shown and reported only when shouldPromotePulsar holds at the moment the
        // plate becomes visible.
        if (shouldPromotePulsar) {
            view.showPromo()
            notifyPulsarShown()
        }
    }

    /**
     * Taps on the expand area switch between expand and collapse depending on view.isExpanded.
     */
    override fun onExpandAreaClicked() {
        if (view.isExpanded()) {
            collapse()
        } else {
            expand()
        }
    }

    private fun expand() {
        view.expand()
        analytics.onMobilesViewExpanded(merchantId, info, mailboxLogin, placeName)
    }

    private fun collapse() {
        view.collapse()
        analytics.onMobilesViewCollapsed(merchantId, info, mailboxLogin, placeName)
    }

    override fun refill(fromPulsar: Boolean) {
        // When no meta was ever stored, no URL opens and the pulsar stays, but the refill
        // analytics event below is still sent.
        paymentMeta?.let {
            openUrl(it.paymentUrl.withSourceParam())
            // A pulsar tap removes the pulsar and clears the preference in markPromoShown, so the pulsar
            // is not promoted again.
            if (fromPulsar) {
                // The pulsar is removed before the promotion preference is cleared, so it
                // disappears at once and does not come back on later shows.
                view.hidePromo()
                notifyPulsarClicked()
                markPromoShown()
            }
        }
        analytics.onMobilesViewRefillButtonClicked(merchantId, info, mailboxLogin, fromPulsar, placeName)
    }

    private fun notifyPulsarShown() {
        analytics.onMobilesViewPulsarShown(merchantId, info, mailboxLogin, placeName)
    }

    private fun notifyPulsarClicked() {
        analytics.onMobilesViewPulsarClicked(merchantId, info, mailboxLogin, placeName)
    }

    override fun saveState(out: Bundle) {
        // While the plate view is visible, the expanded state is captured into extras first. Otherwise the last
        // stored value is passed through, defaulting to false.
        if (view.isPlateViewVisible()) {
            // The view is asked only while the plate is visible; otherwise the value already in
            // extras is written out.
            extras.putBoolean(EXTRA_IS_MOBILES_PAYMENT_VIEW_CONTEXT_EXPANDED, view.isExpanded())
        }
        out.putBoolean(EXTRA_IS_MOBILES_PAYMENT_VIEW_CONTEXT_EXPANDED,
            extras.getBoolean(EXTRA_IS_MOBILES_PAYMENT_VIEW_CONTEXT_EXPANDED, false))
    }

    override fun restoreState(state: Bundle) {
        // This only seeds extras; the view picks up the value at the next setPlateVisible, when
        // the model is built.
        extras.putBoolean(EXTRA_IS_MOBILES_PAYMENT_VIEW_CONTEXT_EXPANDED,
            state.getBoolean(EXTRA_IS_MOBILES_PAYMENT_VIEW_CONTEXT_EXPANDED, false))
    }

    override val plateId: String
        get() = PayFromLetterPlate.MOBILES_PAYMENT_VIEW.skin

    override fun onRefreshStatusClicked() {}

    override fun onPaidReceiptClicked() {}

    override fun markPromoShown() {
        // Once this is false, shouldPromotePulsar stays false whatever the config says; until then
        // the default of true allows the promo.
        preferences.edit().putBoolean(NEED_TO_PROMOTE_MOBILES_PAYMENT_VIEW_WITH_PULSAR_IN_BUTTON, false).apply()
    }

    /**
     * Open so that subclasses can route the payment URL another way.
     */
    protected open fun openUrl(url: String) {
        view.openUrl(url)
    }

    override fun updatePaymentStatus() {}

    override fun onFindOutMoreClicked() {}

    private val merchantId: String
        get() = paymentMeta?.merchantId ?: "unknown"

    private val info: String
        get() = infoProvider.messageId

    private val shouldPromotePulsar: Boolean
        get() = hasPulsarPromoConfig && preferences.getBoolean(NEED_TO_PROMOTE_MOBILES_PAYMENT_VIEW_WITH_PULSAR_IN_BUTTON, true)

    // A config entry matches when it targets this plate and either lists no merchants or lists the current one
    private val hasPulsarPromoConfig: Boolean
        get() {
            // Example: entries for this plate with merchants [] or ["m1"] both match merchant
            // "m1", while an entry with ["m2"] alone does not.
            return configuration.promotedByPulsarPlates.any { it.plate == PayFromLetterPlate.MOBILES_PAYMENT_VIEW && (it.merchantIds.isEmpty() || it.merchantIds.contains(merchantId)) }
        }

    companion object {
        private const val EXTRA_IS_MOBILES_PAYMENT_VIEW_CONTEXT_EXPANDED = "extra_is_mobiles_payment_view_content_expanded"
        private const val NEED_TO_PROMOTE_MOBILES_PAYMENT_VIEW_WITH_PULSAR_IN_BUTTON = "need_to_promote_mobiles_payment_view_with_pulsar_in_button"
    }
}
