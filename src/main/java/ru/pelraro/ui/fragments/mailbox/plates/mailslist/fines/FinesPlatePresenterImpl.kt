/*
 * Turns MailPaymentsMeta into a FinesViewModel and decides whether a fines plate may be shown.
 * isPayable runs the meta through configuration, field and visibility checks. createViewModel
 * records the meta and builds the title, the secondary line and the amount. Pay and close clicks
 * open the payment URL or hide the plate through ClosePlateDelegate, then report to analytics with
 * the current login. Dates arrive as epoch-second strings and are formatted with the default
 * locale.
 */
package ru.pelraro.ui.fragments.mailbox.plates.mailslist.fines

import android.content.Context
import com.my.mail.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import ru.pelraro.analytics.MailAppDependencies
import ru.pelraro.config.Configuration
import ru.pelraro.config.ConfigurationRepositoryImpl
import ru.pelraro.logic.content.DataManager
import ru.pelraro.logic.content.MailItemTransactionCategory
import ru.pelraro.logic.content.MailPaymentsMeta
import ru.pelraro.logic.content.PayFromLetterPlate
import ru.pelraro.logic.content.impl.CommonDataManager
import ru.pelraro.ui.fragments.mailbox.plates.mailslist.ClosePlateDelegate
import ru.pelraro.ui.fragments.mailbox.plates.mailslist.MailsListPaymentUrlMaker

open class FinesPlatePresenterImpl(
    private val view: FinesPlatePresenter.View,
    context: Context,
) : FinesPlatePresenter {

    protected val context: Context = context
    protected val paymentPlatesConfig: Configuration.MailsListPaymentPlatesConfig =
        ConfigurationRepositoryImpl.from(context).configuration.mailsListPaymentPlatesConfig

    /**
     * Set by each prepareViewModel call; subclasses read it through meta.
     */
    private var lastMeta: MailPaymentsMeta? = null
    protected val meta: MailPaymentsMeta?
        get() = lastMeta

    private val dataManager: DataManager = CommonDataManager.from(context)
    /**
     * Scoped to the current login, or an empty login when there is none.
     */
    private val closePlateDelegate: ClosePlateDelegate =
        ClosePlateDelegate(context, (dataManager as CommonDataManager).getCurrentLogin().orEmpty())

    override val transactionInfo: MailItemTransactionCategory.TransactionInfo
        get() = MailItemTransactionCategory.FEES.transactionInfo

    override fun createViewModel(meta: MailPaymentsMeta): FinesViewModel {
        return prepareViewModel(meta)
    }

    /**
     * Open so subclasses can change preparation while still going through buildViewModel.
     */
    open fun prepareViewModel(meta: MailPaymentsMeta): FinesViewModel {
        lastMeta = meta
        return buildViewModel(meta)
    }

    protected open fun buildViewModel(meta: MailPaymentsMeta): FinesViewModel {
        // tobePaid is the discounted amount only while hasValidDiscount holds; otherwise it is the
        // full amount.
        return FinesViewModel(
            title = getTitle(meta),
            secondaryLine = buildSecondaryLine(meta),
            status = meta.status,
            tobePaid = if (hasValidDiscount(meta)) meta.amountWithDiscount!! else meta.amount!!,
            isFormatDigitsSeparately = false
        )
    }

    override fun isPayable(meta: MailPaymentsMeta, messageId: String, threadId: String?): Boolean {
        // Each takeIf must pass in order; the first failure yields null and false. The plate needs
        // the fines skin, a skin and merchant allowed by config, show set, non-blank payment,
        // amount and detailed URLs, and a plate not closed for this message or thread.
        val payable = meta.takeIf { isFinesSkin(meta.skin) }
            ?.takeIf { isAvailable(it) }
            ?.takeIf { it.show }
            ?.takeIf { it.paymentUrl.isNotBlank() }
            ?.takeIf { !it.amount.isNullOrBlank() }
            ?.takeIf { it.detailedUrl.isNotBlank() }
            ?.takeIf { closePlateDelegate.isPlateVisible(messageId, threadId) }
        return payable != null
    }

    override fun canClose(): Boolean {
        return closePlateDelegate.canClose()
    }

    override fun onPayClicked(messageId: String, skin: String, merchant: String, status: String, paymentUrl: String) {
        // The URL is built from paymentUrl and skin before analytics is logged.
        view.openPaymentUrl(MailsListPaymentUrlMaker.makeUrl(paymentUrl, skin))
        MailAppDependencies.analytics(context).onMailsListPayButtonClicked(
            getAccount(),
            messageId,
            skin,
            merchant,
            status
        )
    }

    override fun onCloseClicked(messageId: String, threadId: String?, isMasterThread: Boolean, skin: String, merchant: String, status: String) {
        closePlateDelegate.closePlate(messageId, threadId, isMasterThread)
        MailAppDependencies.analytics(context).onMailsListCloseButtonClicked(
            getAccount(),
            messageId,
            skin,
            merchant,
            status
        )
    }

    private fun getTitle(meta: MailPaymentsMeta): String {
        return when {
            // Falls back from the article description to the violation place, then to empty text,
            // which hides the primary line.
            !meta.articleKoapDescription.isNullOrBlank() -> meta.articleKoapDescription
            else -> meta.violationPlace ?: ""
        }
    }

    private fun buildSecondaryLine(meta: MailPaymentsMeta): FinesViewModel.SecondaryLine {
        // The first matching case wins. With a car number and a digit-only violation date, such as
        // "1700000000", the line shows the car number, then the date; with a car number and no
        // such date, it shows a label, then the car number. Then come the license, ctc, violation
        // date, receiver, the discount deadline while valid, and the plain deadline.
        return when {
            !meta.carNumber.isNullOrBlank() ->
                if (isDigitsOnly(meta.dateViolation)) {
                    FinesViewModel.SecondaryLine(
                        beginText = FinesViewModel.Text(meta.carNumber!!.lowercase(), isLowercase = true),
                        endText = FinesViewModel.Text(formatDate(meta.dateViolation))
                    )
                } else {
                    FinesViewModel.SecondaryLine(
                        beginText = FinesViewModel.Text(view.formatString(R.string.mails_list_fines_car_number)),
                        endText = FinesViewModel.Text(meta.carNumber!!.lowercase(), isLowercase = true)
                    )
                }
            !meta.driverLicense.isNullOrBlank() ->
                FinesViewModel.SecondaryLine(
                    beginText = FinesViewModel.Text(view.formatString(R.string.mails_list_fines_license_template, meta.driverLicense))
                )
            !meta.ctc.isNullOrBlank() ->
                FinesViewModel.SecondaryLine(
                    beginText = FinesViewModel.Text(view.formatString(R.string.mails_list_fines_ctc_template, meta.ctc))
                )
            isDigitsOnly(meta.dateViolation) ->
                FinesViewModel.SecondaryLine(
                    beginText = FinesViewModel.Text(view.formatString(R.string.mails_list_fines_violation_date_template, formatDate(meta.dateViolation)))
                )
            !meta.receiver.isNullOrBlank() ->
                FinesViewModel.SecondaryLine(
                    beginText = FinesViewModel.Text(view.formatString(R.string.mails_list_fines_resolution_number_template, meta.receiver))
                )
            hasValidDiscount(meta) ->
                FinesViewModel.SecondaryLine(
                    beginText = FinesViewModel.Text(view.formatString(R.string.mails_list_fines_pay_until_with_discount_template, formatDate(meta.dateDeadlineDiscount)))
                )
            isDigitsOnly(meta.dateDeadline) ->
                FinesViewModel.SecondaryLine(
                    beginText = FinesViewModel.Text(view.formatString(R.string.mails_list_fines_pay_until_template, formatDate(meta.dateDeadline)))
                )
            else ->
                FinesViewModel.SecondaryLine(beginText = FinesViewModel.Text(""))
        }
    }

    private fun hasValidDiscount(meta: MailPaymentsMeta): Boolean {
        // A discount counts only with a non-zero amount and a non-blank, unexpired deadline; for
        // example, amountWithDiscount "0.00" fails.
        return containsNonZeroDigit(meta.amountWithDiscount) && !meta.dateDeadlineDiscount.isNullOrBlank() &&
            isNotExpired(meta.dateDeadlineDiscount)
    }

    private fun isDigitsOnly(value: String?): Boolean {
        // "1700000000" passes; "2023-01-01", blank or null fail.
        return value != null && value.isNotBlank() && value.all { it.isDigit() }
    }

    private fun containsNonZeroDigit(value: String?): Boolean {
        // Character.getNumericValue turns each digit into its value, so "0.50" is true and "000"
        // is false.
        return value?.any { it.isDigit() && Character.getNumericValue(it) > 0 } ?: false
    }

    // The deadline is given in seconds since the epoch
    private fun isNotExpired(dateDeadlineDiscount: String?): Boolean {
        // A deadline that does not parse as a Long counts as expired.
        val now = System.currentTimeMillis() / 1000L
        return try {
            now < dateDeadlineDiscount!!.toLong()
        } catch (ignored: NumberFormatException) {
            false
        }

    }

    private fun isFinesSkin(skinName: String?): Boolean {
        return PayFromLetterPlate.FINES_VIEW.skin == skinName
    }

    private fun isAvailable(plate: MailPaymentsMeta): Boolean {
        val skin = PayFromLetterPlate.FINES_VIEW
        // The skin must be enabled and the merchant allowed and not blocked.
        return paymentPlatesConfig.isEnabled(skin) && paymentPlatesConfig.isMerchantAllowed(plate.merchantId)
                && !paymentPlatesConfig.isMerchantBlocked(plate.merchantId)
    }

    private fun formatDate(date: String?): String {
        if (date.isNullOrBlank()) return ""
        // Seconds are scaled to milliseconds and formatted in the default time zone. Periods are
        // removed, such as those some locales put after abbreviated month names.
        return SimpleDateFormat("dd MMM yyyy", Locale.getDefault())
            .format(Date(1000 * date.toLong()))
            .replace(".", "")
    }

    private fun getAccount(): String {
        // The login used for the analytics events.
        return dataManager.mailboxContext.profile.login
    }
}
