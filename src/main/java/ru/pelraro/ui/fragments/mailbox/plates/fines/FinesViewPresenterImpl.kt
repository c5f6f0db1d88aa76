/*
 * Shows a traffic-fine payment plate and reports each user action on it to analytics. The plate's
 * data comes from the payment meta that the info provider supplies. setPlateVisible and
 * updatePaymentStatus each copy infoProvider.paymentsMeta into the paymentMeta property. The
 * derived getters (metaId, statusName, shouldPromotePulsar) read that property when called, so
 * analytics always report the latest meta, or the "unknown" and "UNKNOWN" fallbacks before any
 * meta is loaded. The expanded state travels through extras: restoreState writes it,
 * setPlateVisible reads it into the model, and saveState copies it out.
 */
package ru.pelraro.ui.fragments.mailbox.plates.fines

import android.content.Context
import android.os.Bundle
import com.my.mail.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import ru.pelraro.interactor.InteractorFactory
import ru.pelraro.logic.content.MailPaymentsMeta
import ru.pelraro.logic.content.MailPaymentsMeta.Status
import ru.pelraro.logic.content.PayFromLetterPlate
import ru.pelraro.ui.fragments.mailbox.plates.AbstractPlatePresenter
import ru.pelraro.ui.fragments.mailbox.plates.PlaceOfShowing
import ru.pelraro.ui.fragments.mailbox.plates.PlatePresenter
import ru.pelraro.util.log.Level
import ru.pelraro.util.log.Log
import ru.pelraro.util.log.LogConfig
import ru.pelraro.utils.ifBothNotNull

/**
 * The view is kept as the presenter's own view. Context, place of showing and interactor factory
 * go only to the base presenter.
 */
@LogConfig(logLevel = Level.D, logTag = "FinesViewPresenterImpl")
class FinesViewPresenterImpl(view: FinesViewPresenter.View,
                             private val infoProvider: PlatePresenter.InfoProvider,
                             context: Context,
                             placeOfShowing: PlaceOfShowing,
                             interactorFactory: InteractorFactory) : AbstractPlatePresenter(context, placeOfShowing, interactorFactory), FinesViewPresenter {

    companion object {
        /**
         * Used only to warn when a date string fails to parse as seconds.
         */
        private val log = Log.getLog(FinesViewPresenterImpl::class.java)
    }

    /**
     * The plate is identified by the skin of the FINES_VIEW plate.
     */
    override val plateId: String
        get() = PayFromLetterPlate.FINES_VIEW.skin
    override val view: FinesViewPresenter.View = view

    /**
     * Falls back to "unknown" while there is no meta. The fallback is both sent to analytics and
     * matched against the promoted merchant ids.
     */
    private val metaId: String
        get() = paymentMeta?.merchantId ?: "unknown"

    private val infoText: String
        get() = infoProvider.messageId

    /**
     * Reads "UNKNOWN" when either the meta or its status is null.
     */
    private val statusName: String
        get() = paymentMeta?.status?.toString() ?: "UNKNOWN"

    private val gibddPlateSkinName: String
        get() = configuration.gibddPlateSkin.toString()

    /**
     * All three conditions must hold. The preference defaults to true, so the promo can appear
     * until markPromoShown stores false.
     */
    private val shouldPromotePulsar: Boolean
        get() {
            val status = paymentMeta?.status ?: Status.DEFAULT
            // A null meta counts as DEFAULT. Once markPromoShown clears the preference, the promo stays
            // off for good.
            return (status == Status.DEFAULT || status == Status.ERROR) && isPromotedByPulsar && preferences.getBoolean("need_to_promote_fines_view_with_pulsar_in_button", true)
        }

    /**
     * The first FINES_VIEW config entry that matches wins. An empty merchant list promotes every
     * merchant. With ids ["a"], a meta whose merchant is "a" matches, while no meta gives metaId
     * "unknown" and does not match.
     */
    private val isPromotedByPulsar: Boolean
        get() {
            configuration.promotedByPulsarPlates.forEach {
                if (it.plate == PayFromLetterPlate.FINES_VIEW && (it.merchantIds.isEmpty() || it.merchantIds.contains(metaId))) {
                    return true
                }
            }
            return false
        }

    /**
     * Beyond the base checks, a null or blank amount rejects the plate. Every show and status
     * update goes through this check.
     */
    override fun isPlateApplicable(meta: MailPaymentsMeta): Boolean {
        return super.isPlateApplicable(meta) && !meta.amount.isNullOrBlank()
    }

    /**
     * Nothing is shown when the meta is missing or not applicable. The view keeps whatever it
     * showed before.
     */
    override fun setPlateVisible(visible: Boolean) {
        paymentMeta = infoProvider.paymentsMeta
        paymentMeta?.takeIf { isPlateApplicable(it) }?.run {
            // The expanded flag comes from extras, so restoreState has to run before this for a
            // restored plate to reopen expanded.
            val builder = FinesViewModel.Companion.Builder()
                    .setAmount(amount ?: return)
                    .setAmountWithDiscount(amountWithDiscount)
                    .setDiscountDeadline(dateDeadlineDiscount.formatDate())
                    .setDescription(articleKoapDescription)
                    .setDocumentNumber(ctc)
                    .setViolationPlace(violationPlace)
                    .setSkin(configuration.gibddPlateSkin)
                    .setShowPhotosEnabled(this.photos.isNotEmpty())
                    .setPaymentStatus(this.status)
                    .setHasPaymentReceipt(!this.linkReceiptPaid.isNullOrBlank())
                    .setShowExpanded(extras.getBoolean("extra_is_fines_view_content_expanded", false))
            // By default the discount applies when a discount amount exists and its deadline is
            // still ahead. A paid fine is instead judged by when it was paid. With deadline 1000
            // and done date 900, the discount stays. With done date 1100, it is dropped. A missing
            // done date is treated as the current time in seconds.
            with(builder) {
                setWithDiscount(!amountWithDiscount.isNullOrBlank() && isDeadlineValid(dateDeadlineDiscount))
                // Если платеж произведен
                if (status == Status.SUCCESS) {
                    // This leaves only the with block, so the model is still built and shown.
                    // isDeadlineValid already returned false for a null deadline.
                    if (dateDeadlineDiscount == null) return@with
                    val doneDate = doneDate ?: (System.currentTimeMillis() / 1000).toString()
                    val payInTime = doneDate.toLong() < dateDeadlineDiscount.toLong()
                    // set isWithDiscount = false if payment was not in time
                    setWithDiscount(!amountWithDiscount.isNullOrBlank() && payInTime)
                }
            }

            showModel(builder.build(), visible)
        }
    }

    /**
     * The view update comes first. The analytics event then reports the same meta that built the
     * model.
     */
    private fun showModel(finesViewModel: FinesViewModel, visible: Boolean) {
        view.showFinesView(finesViewModel, visible)
        analytics.onFinesViewShown(
                metaId = metaId,
                skinName = gibddPlateSkinName,
                infoText = infoText,
                status = statusName,
                mailboxLogin = mailboxLogin,
                place = placeName
        )
    }

    /**
     * Showing the promo neither hides it later nor clears the preference. Only a promoted pay
     * click does that.
     */
    override fun onPlateShown() {
        if (shouldPromotePulsar) {
            view.showPromo()
            trackPulsarShown()
        }
    }

    /**
     * An expanded plate is collapsed. Otherwise it is expanded.
     */
    override fun onExpandAreaClicked() = if (view.isExpanded()) collapse() else expand()

    private fun expand() {
        view.expand()
        analytics.onFinesViewExpanded(
                metaId = metaId,
                skinName = gibddPlateSkinName,
                infoText = infoText,
                status = statusName,
                mailboxLogin = mailboxLogin,
                place = placeName
        )
    }

    private fun collapse() {
        view.collapse()
        analytics.onFinesViewCollapsed(
                metaId = metaId,
                skinName = gibddPlateSkinName,
                infoText = infoText,
                status = statusName,
                mailboxLogin = mailboxLogin,
                place = placeName
        )
    }

    override fun onPayClicked(promoted: Boolean) {
        paymentMeta?.run {
            // The payment URL opens whether or not the tap came through the pulsar. The promo,
            // tracking and clearing of the preference happen only when it did. Analytics fire even
            // without meta.
            openUrl(paymentUrl.withSourceParam())
            if (promoted) {
                view.hidePromo()
                trackPulsarClicked()
                markPromoShown()
            }
        }
        analytics.onFinesViewPayButtonClicked(
                metaId = metaId,
                skinName = gibddPlateSkinName,
                infoText = infoText,
                status = statusName,
                mailboxLogin = mailboxLogin,
                promoted = promoted,
                place = placeName
        )
    }

    /**
     * Analytics report the status from before the refresh, because paymentMeta is not re-read
     * here.
     */
    override fun onRefreshStatusClicked() {
        infoProvider.refresh()
        analytics.onFinesViewUpdateStatusClicked(
                metaId = metaId,
                skinName = gibddPlateSkinName,
                infoText = infoText,
                status = statusName,
                mailboxLogin = mailboxLogin,
                place = placeName
        )
    }

    /**
     * With no receipt link nothing opens, but the click is still reported.
     */
    override fun onPaidReceiptClicked() {
        paymentMeta?.linkReceiptPaid?.run { view.openLink(this) }
        analytics.onFinesViewShowPaymentReceiptClicked(
                metaId = metaId,
                skinName = gibddPlateSkinName,
                infoText = infoText,
                status = statusName,
                mailboxLogin = mailboxLogin,
                place = placeName
        )
    }

    override fun onPhotosClicked() {
        paymentMeta?.run { view.openPhotos(this.photos) }
        analytics.onFinesViewShowPhotosClicked(
                metaId = metaId,
                skinName = gibddPlateSkinName,
                infoText = infoText,
                status = statusName,
                mailboxLogin = mailboxLogin,
                place = placeName
        )
    }

    private fun trackPulsarShown() {
        analytics.onFinesViewPulsarShown(
                metaId = metaId,
                skinName = gibddPlateSkinName,
                infoText = infoText,
                status = statusName,
                mailboxLogin = mailboxLogin,
                place = placeName)
    }

    private fun trackPulsarClicked() {
        analytics.onFinesViewPulsarClicked(
                metaId = metaId,
                skinName = gibddPlateSkinName,
                infoText = infoText,
                status = statusName,
                mailboxLogin = mailboxLogin,
                place = placeName)
    }

    /**
     * Uses the configured check-fines URL, so it works without any payment meta.
     */
    override fun onCheckFinesClicked() {
        view.openPayment(configuration.gibddPlateCheckFinesUrl)
        analytics.onFinesViewCheckFinesClicked(
                metaId = metaId,
                skinName = gibddPlateSkinName,
                infoText = infoText,
                status = statusName,
                mailboxLogin = mailboxLogin,
                place = placeName
        )
    }

    override fun onFindOutMoreClicked() {
        paymentMeta?.run { view.openPayment(detailedUrl) }
        analytics.onFinesViewFindOutMoreClicked(
                metaId = metaId,
                skinName = gibddPlateSkinName,
                infoText = infoText,
                status = statusName,
                mailboxLogin = mailboxLogin,
                place = placeName
        )
    }

    override fun saveState(outState: Bundle) {
        // The expanded state is captured only while the plate view is visible. Otherwise the
        // value stored earlier passes through unchanged.
        if (view.isPlateViewVisible()) {
            extras.putBoolean("extra_is_fines_view_content_expanded", view.isExpanded())
        }
        // The Bundle gets false when no value was ever stored in extras.
        outState.putBoolean("extra_is_fines_view_content_expanded",
                extras.getBoolean("extra_is_fines_view_content_expanded", false))
    }

    /**
     * A missing key restores as collapsed.
     */
    override fun restoreState(state: Bundle) {
        extras.putBoolean("extra_is_fines_view_content_expanded", state.getBoolean("extra_is_fines_view_content_expanded", false))
    }

    /**
     * apply persists the change in the background. Once stored as false, shouldPromotePulsar stays
     * false.
     */
    override fun markPromoShown() {
        preferences.edit().putBoolean("need_to_promote_fines_view_with_pulsar_in_button", false).apply()
    }

    /**
     * Updates apply only while the plate view is visible. The previous status has to be captured
     * before paymentMeta is replaced, so the two can be compared.
     */
    override fun updatePaymentStatus() {
        if (view.isPlateViewVisible()) {
            val prevStatus = paymentMeta?.status
            paymentMeta = infoProvider.paymentsMeta
            paymentMeta?.takeIf { isPlateApplicable(it) }?.run {
                when (this.status) {
                    Status.DEFAULT -> view.showToPay(this.photos.isNotEmpty())
                    Status.AWAITING -> view.showProgress()
                    Status.ERROR -> {
                        view.showToPay(this.photos.isNotEmpty())
                        // The failure message appears when entering ERROR from any other status,
                        // including no previous status. Repeated ERROR updates stay silent.
                        if (prevStatus != Status.ERROR) view.showMessage(R.string.mailview_plate_payment_failed)
                    }
                    Status.SUCCESS -> {
                        // Stays false unless both dates exist, a discount amount is present and
                        // payment came before the deadline. Unlike setPlateVisible, a missing done
                        // date is not replaced by the current time. For example, done 900,
                        // deadline 1000 and discount "500" gives true.
                        var isPaidInTime = false
                        ifBothNotNull(paymentMeta?.doneDate, paymentMeta?.dateDeadlineDiscount) { doneDate, dateDeadlineDiscount ->
                            isPaidInTime = !paymentMeta?.amountWithDiscount.isNullOrBlank() and (doneDate.toLong() < dateDeadlineDiscount.toLong())
                        }
                        view.updateState(!this.linkReceiptPaid.isNullOrBlank(), isPaidInTime)
                    }
                    else -> ""
                }
                // The first load, where the previous status is null, is not reported as a change.
                if (prevStatus != null && this.status != prevStatus) {
                    trackStatusChange(prevStatus, this.status)
                }
            }
        }
    }

    private fun trackStatusChange(oldStatus: Status, newStatus: Status) {
        analytics.onFinesViewPaymentStatusChanged(
                metaId = metaId,
                skinName = gibddPlateSkinName,
                infoText = infoText,
                mailboxLogin = mailboxLogin,
                oldStatus = oldStatus.toString(),
                currentStatus = newStatus.toString(),
                place = placeName)
    }

    protected fun openUrl(url: String) {
        view.openPayment(url)
    }

    /**
     * A null deadline counts as expired.
     */
    private fun isDeadlineValid(deadline: String?): Boolean {
        return deadline != null && isDateInFuture(deadline)
    }

    /**
     * Both values are Unix seconds. With now at 1000, "1500" gives true and "900" gives false. An
     * unparsable string is logged and treated as not in the future.
     */
    private fun isDateInFuture(dateSeconds: String): Boolean {
        val date = System.currentTimeMillis() / 1000
        try {
            return date < dateSeconds.toLong()
        } catch (e: NumberFormatException) {
            log.w("Parsing date failed! Source value: " + dateSeconds, e)
        }

        return false
    }

    /**
     * Turns Unix seconds into dd.MM.yyyy in the default locale and time zone. Null or unparsable
     * input gives an empty string. For example, "86400" becomes 86,400,000 ms, which formats as
     * 02.01.1970 under UTC.
     */
    private fun String?.formatDate(): String {
        return this?.run {
            val sm = SimpleDateFormat("dd.MM.yyyy", Locale.getDefault())
            try {
                val date = Date(this.toLong() * 1000)
                sm.format(date)
            } catch (e: NumberFormatException) {
                log.w("Parsing date failed! Source value: " + this, e)
                ""
            }
        } ?: ""
    }
}
