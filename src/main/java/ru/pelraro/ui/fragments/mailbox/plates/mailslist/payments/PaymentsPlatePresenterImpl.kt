/*
 * Decides whether a payment plate may be shown in the mails list for a message's payment metadata,
 * and builds the data the view draws for it. canShowPlate runs the meta through a chain of checks:
 * skin, configuration, visibility flag, URLs, amount or receipt text, and close state.
 * buildViewModel then picks a title, ellipsis mode, button text and optional preview image for
 * each skin. buildViewModel also stores the meta in lastMeta, which transactionInfo and getIconUrl
 * read, so both return null until a view model has been built. Pay and close clicks are passed to
 * the view or the close delegate and then reported to analytics under the current login.
 */
package ru.pelraro.ui.fragments.mailbox.plates.mailslist.payments

import android.content.Context
import com.my.mail.R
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

@Suppress("TooManyFunctions")
class PaymentsPlatePresenterImpl(
    private val view: PaymentsPlatePresenter.View,
    private val context: Context
) : PaymentsPlatePresenter {

    private val platesConfig: Configuration.MailsListPaymentPlatesConfig =
        ConfigurationRepositoryImpl.from(context).configuration.mailsListPayment
    private val dataManager: DataManager = CommonDataManager.from(context)
    /**
     * The delegate is keyed by the current login; a null login is passed on as an empty string.
     */
    private val closeDelegate =
        ClosePlateDelegate(context, (dataManager as CommonDataManager).currentLogin.orEmpty())
    /**
     * Written only by buildViewModel, so it always holds the meta from the most recent build.
     */
    private var lastMeta: MailPaymentsMeta? = null

    override fun getViewModel(meta: MailPaymentsMeta): Any? {
        return buildViewModel(meta)
    }

    override fun canShowPlate(
        meta: MailPaymentsMeta,
        messageId: String,
        threadId: String?
    ): Boolean {
        // Each step yields null when its check fails, and a null at any step makes the whole chain
        // return false. For example, a MOBILES_PAYMENT_VIEW meta with a blank amount still passes
        // through hasReceiptText, while a RECEIPT_VIEW meta with a blank amount fails.
        return meta
            .takeIf { isPaymentSkin(meta.skin) }
            ?.takeIf { isMetaValid(it) }
            ?.takeIf { it.show }
            ?.takeUnless { it.paymentUrl.isBlank() }
            ?.takeIf { !it.amount.isNullOrBlank() || hasReceiptText(it) }
            ?.takeUnless { it.detailedUrl.isBlank() }
            ?.takeIf { closeDelegate.canShow(messageId, threadId) }
            ?.let { true } ?: false
    }

    fun buildViewModel(meta: MailPaymentsMeta): PaymentsViewModel {
        // Recorded before building so transactionInfo and getIconUrl describe the plate that was
        // last built.
        lastMeta = meta
        return PaymentsViewModel(
            plateTitle = getPlateTitle(meta),
            ellipsize = getEllipsize(meta),
            payButtonText = getPayButtonText(meta),
            payButtonColor = meta.status,
            previewImage = if (platesConfig.previewImage()) {
                meta.previewImage
            } else {
                null
            }
        )
    }

    override fun onPayButtonClicked(
        messageId: String,
        skin: String,
        merchant: String,
        status: String,
        paymentUrl: String
    ) {
        // The raw URL is passed through the URL maker together with the skin before the view opens
        // it; the click is reported to analytics afterwards.
        view.openPaymentUrl(MailsListPaymentUrlMaker.make(paymentUrl, skin))
        MailAppDependencies.analytics(context)
            .onMailsListPayButtonClicked(getAccount(), messageId, skin, merchant, status)
    }

    override fun isPlateClosed(): Boolean {
        return closeDelegate.isClosed
    }

    override fun onCloseButtonClicked(
        messageId: String,
        threadId: String?,
        isMasterThread: Boolean,
        skin: String,
        merchant: String,
        status: String
    ) {
        closeDelegate.close(messageId, threadId, isMasterThread)
        MailAppDependencies.analytics(context)
            .onMailsListCloseButtonClicked(getAccount(), messageId, skin, merchant, status)
    }

    /**
     * Uses the skin of the last built meta. Receipt, mobiles payment and Moneta map to FINANCE,
     * abandoned cart maps to ORDER, and any other skin, or no build yet, gives null.
     */
    override val transactionInfo: MailItemTransactionCategory.TransactionInfo? get() {
        val skin = lastMeta?.skin
        return when {
            skin == PayFromLetterPlate.RECEIPT_VIEW.skin ||
                    skin == PayFromLetterPlate.MOBILES_PAYMENT_VIEW.skin ||
                    skin == PayFromLetterPlate.MONETA.skin ->
                MailItemTransactionCategory.FINANCE.transactionInfo

            skin == PayFromLetterPlate.ABANDONED_CART_VIEW.skin ->
                MailItemTransactionCategory.ORDER.transactionInfo
            else -> null
        }
    }

    /**
     * Only mobiles payment plates show the provider logo as an icon.
     */
    override fun getIconUrl(): String? {
        return if (lastMeta?.skin == PayFromLetterPlate.MOBILES_PAYMENT_VIEW.skin) {
            lastMeta?.providerLogo
        } else null
    }

    private fun getPlateTitle(meta: MailPaymentsMeta): String? {
        return when (meta.skin) {
            PayFromLetterPlate.RECEIPT_VIEW.skin -> getReceiptTitle(meta)
            PayFromLetterPlate.ABANDONED_CART_VIEW.skin -> getAbandonedCartTitle(meta)
            PayFromLetterPlate.MOBILES_PAYMENT_VIEW.skin -> getMobilesPaymentMessage(meta)
            PayFromLetterPlate.MONETA.skin -> getMonetaMessage(meta)
            else -> null
        }
    }

    /**
     * Falls through in priority order: receiver, then period, then payer, then description. A
     * blank value is treated as absent.
     */
    private fun getReceiptTitle(meta: MailPaymentsMeta): String? {
        return when {
            !meta.receiver.isNullOrBlank() -> meta.receiver
            !meta.period.isNullOrBlank() -> view.getFormattedString(
                R.string.receipt_view_period_with_template,
                meta.period
            )
            !meta.payer.isNullOrBlank() -> view.getFormattedString(
                R.string.receipt_view_payer_with_template,
                meta.payer
            )
            else -> meta.description
        }
    }

    private fun getAbandonedCartTitle(meta: MailPaymentsMeta): String? {
        return when {
            !meta.description.isNullOrBlank() -> meta.description
            !meta.orderNumber.isNullOrBlank() -> view.getFormattedString(
                R.string.abandoned_cart_view_order_number_template,
                meta.orderNumber
            )
            else -> null
        }
    }

    /**
     * Builds a title only when there is a phone and a recharge threshold that holds at least one
     * digit; otherwise the title is null.
     */
    private fun getMobilesPaymentMessage(meta: MailPaymentsMeta): String? {
        if (!meta.phone.isNullOrBlank() &&
            !meta.rechargeThreshold.isNullOrBlank() &&
            containsDigit(meta.rechargeThreshold)
        ) {
            return view.getFormattedString(
                R.string.mobiles_payment_plate_message_template,
                meta.phone,
                meta.rechargeThreshold
            )
        }
        return null
    }

    /**
     * Joins the provider and the receiptData values with ", ". For example, provider "A" with
     * values "1" and "2" gives "A, 1, 2". Without a provider the same values give "1, 2", and with
     * neither the result is an empty string.
     */
    private fun getMonetaMessage(meta: MailPaymentsMeta): String {
        val message = StringBuilder()
        if (meta.provider.isNullOrBlank().not()) {
            message.append(meta.provider)
        }
        meta.receiptData.values.forEach {
            if (message.isNotEmpty()) {
                message.append(", ")
            }
            message.append(it)
        }
        return message.toString()
    }

    /**
     * Moneta titles are cut at the end; titles for every other skin are cut in the middle.
     */
    private fun getEllipsize(meta: MailPaymentsMeta): PaymentsViewModel.Ellipsize {
        return if (meta.skin == PayFromLetterPlate.MONETA.skin) {
            PaymentsViewModel.Ellipsize.END
        } else {
            PaymentsViewModel.Ellipsize.MIDDLE
        }
    }

    private fun containsDigit(value: String): Boolean {
        // isDigit accepts Unicode decimal digits, not only ASCII 0 to 9.
        return value.any { it.isDigit() && it > '\u0000' }
    }

    private fun getPayButtonText(meta: MailPaymentsMeta): String {
        // The mobiles payment skin always shows the refill text, even when an amount is present.
        // Other skins show the amount template if there is an amount, and the generic pay text
        // otherwise.
        return when {
            meta.skin == PayFromLetterPlate.MOBILES_PAYMENT_VIEW.skin ->
                view.getFormattedString(R.string.mobiles_payment_view_refill)
            meta.amount.isNullOrBlank().not() -> view.getFormattedString(
                R.string.mails_list_payment_plate_pay_text,
                meta.amount
            )
            else -> view.getFormattedString(R.string.pay_action)
        }
    }

    private fun isPaymentSkin(skin: String?): Boolean {
        return PayFromLetterPlate.RECEIPT_VIEW.skin == skin ||
                PayFromLetterPlate.ABANDONED_CART_VIEW.skin == skin ||
                PayFromLetterPlate.MOBILES_PAYMENT_VIEW.skin == skin ||
                PayFromLetterPlate.MONETA.skin == skin
    }

    private fun isMetaValid(meta: MailPaymentsMeta): Boolean {
        // from returns null for an unknown skin. Otherwise the plate must be enabled for the
        // client, the merchant id must be defined, and the merchant id must not be on the ignored
        // list.
        return PayFromLetterPlate.from(meta.skin)
            ?.takeIf { platesConfig.clientAvailablePlate(it) }
            ?.takeIf { platesConfig.merchantIdDefined(meta.merchantId) }
            ?.takeUnless { platesConfig.ignoredMerchantId(meta.merchantId) } != null
    }

    private fun hasReceiptText(meta: MailPaymentsMeta): Boolean {
        // Because && binds tighter than ||, mobiles payment always counts as having receipt text,
        // while Moneta counts only when it has a provider.
        return meta.skin == PayFromLetterPlate.MOBILES_PAYMENT_VIEW.skin ||
                meta.skin == PayFromLetterPlate.MONETA.skin &&
                meta.provider.isNullOrBlank().not()
    }

    private fun getAccount(): String {
        // The login sent to analytics comes from the mailbox context profile, not from the login
        // the close delegate was built with.
        return dataManager.mailboxContext.profile.login
    }
}
