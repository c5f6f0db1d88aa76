/*
 * Decides whether the payments section is hidden, shown plain, or shown with unpaid counts, and
 * posts that state to viewStateChannel. Updates run on refresh calls and on context changes, which
 * arrive only between onCreate and onDestroy. Counts come from per-login storage and are capped by
 * configured maximums. A click posts the payment center URL to descriptionChannel and notifies the
 * payment center manager. Shown analytics use the newly computed state, while click analytics read
 * back the last posted state.
 */
package ru.pelraro.ui.paymentsection

import ru.pelraro.analytics.MailAppAnalytics
import ru.pelraro.config.Configuration
import ru.pelraro.interactor.FeatureSupportProvider
import ru.pelraro.logic.content.DataManager
import ru.pelraro.logic.content.MailboxContext
import ru.pelraro.logic.paymentcenter.PaymentCenterManager
import ru.pelraro.logic.sync.UnpaidBillsStorage
import ru.pelraro.march.interactor.Interactor
import ru.pelraro.ui.paymentsection.PaymentsSectionInteractor.ViewState

class PaymentsSectionInteractorImpl(
        private val dataManager: DataManager,
        private val featureSupportProvider: FeatureSupportProvider,
        private val configuration: Configuration,
        private val unpaidBillsStorage: UnpaidBillsStorage,
        private val analytics: MailAppAnalytics,
        private val paymentCenterManager: PaymentCenterManager,
) : Interactor(), PaymentsSectionInteractor {

    /**
     * A state channel, whose currentValue is read back by sendClickAnalytics. The URL goes through
     * an event channel instead.
     */
    override val viewStateChannel = channelFactory.createStateChannel<ViewState>()
    override val descriptionChannel = channelFactory.createEventChannel<String>()

    override fun onCreate() {
        dataManager.addContextListener(this)
    }

    override fun onDestroy() {
        dataManager.removeContextListener(this)
    }

    override fun onContextChanged(mailboxContext: MailboxContext) {
        updateState()
    }

    override fun refresh() {
        updateState()
    }

    private fun updateState() {
        val state = when {
            // Payment center support is required for any visible state, and unpaid-bill
            // availability only adds counts. Example: center enabled but unpaid bills disabled
            // gives ShownWithoutDescription. Both enabled with no stored bills count also gives
            // ShownWithoutDescription.
            isPaymentsSupported() && isPaymentsAvailable() -> {
                loadUnpaidBills()?.let { info ->
                    ViewState.ShownWithDescription(info)
                } ?: ViewState.ShownWithoutDescription
            }
            isPaymentsSupported() -> ViewState.ShownWithoutDescription
            else -> ViewState.Hidden
        }
        // Analytics follow every post, including repeats of an identical state.
        viewStateChannel.post(state)
        sendShownAnalytics(state)
    }

    override fun onPaymentCenterClick() {
        descriptionChannel.post(configuration.paymentCenterSettings.url)
        paymentCenterManager.onPaymentCenterOpened()
        sendClickAnalytics()
    }

    private fun isPaymentsSupported() = featureSupportProvider.isPaymentCenterEnabled()

    private fun isPaymentsAvailable() = featureSupportProvider.isUnpaidBillsEnabled()

    private fun loadUnpaidBills(): UnpaidBillsInfo? {
        // A missing or blank login yields null, leaving the section shown without counts.
        val login = dataManager.getCurrentLogin()?.ifBlank { null } ?: return null
        // -1 means that no count is stored for the login
        val fines = unpaidBillsStorage.getFinesCount(login)
        val bills = unpaidBillsStorage.getBillsCount(login)
        var finesEntity: UnpaidBillsInfo.PaidEntity? = null
        // A missing bills count drops the whole description. A missing fines count only leaves
        // finesEntity null, so the text shows bills alone.
        val billsEntity = if (bills == -1) return null else getBillsEntity(bills)
        if (fines != -1) {
            finesEntity = getFinesEntity(fines)
        }
        return UnpaidBillsInfo(finesEntity, billsEntity)
    }

    private fun getFinesEntity(fines: Int): UnpaidBillsInfo.PaidEntity {
        val maxDisplayableFineCount = configuration.paymentCenterSettings.maxFinesCount
        // Example: maxFinesCount 9 and 12 stored fines give PaidEntity(9, "9+"). Exactly 9 fines
        // stays exact as PaidEntity(9, "9").
        return if (fines > maxDisplayableFineCount) {
            createOverflowEntity(maxDisplayableFineCount)
        } else {
            createExactEntity(fines)
        }
    }

    private fun getBillsEntity(bills: Int): UnpaidBillsInfo.PaidEntity {
        val maxDisplayableBillCount = configuration.paymentCenterSettings.maxBillsCount
        return if (bills > maxDisplayableBillCount) {
            createOverflowEntity(maxDisplayableBillCount)
        } else {
            createExactEntity(bills)
        }
    }

    private fun createOverflowEntity(maxValue: Int): UnpaidBillsInfo.PaidEntity {
        // The count holds the cap, not the real total, so plural selection downstream uses the
        // cap.
        return UnpaidBillsInfo.PaidEntity(maxValue, "$maxValue+")
    }

    private fun createExactEntity(value: Int): UnpaidBillsInfo.PaidEntity {
        return UnpaidBillsInfo.PaidEntity(value, value.toString())
    }

    private fun sendShownAnalytics(state: ViewState) {
        val info = extractUnpaidBillsInfo(state)
        analytics.sendPaymentCenterShownAnalytics(info.describeState(), info.describeDetail())
    }

    private fun sendClickAnalytics() {
        // Reads the last posted state. extractUnpaidBillsInfo accepts null, and any state without
        // info is reported as null info.
        val info = extractUnpaidBillsInfo(viewStateChannel.currentValue())
        analytics.sendPaymentCenterClickAnalytics(info.describeState(), info.describeDetail())
    }

    /**
     * Only ShownWithDescription carries counts. Hidden and ShownWithoutDescription both give null.
     */
    private fun extractUnpaidBillsInfo(state: ViewState?): UnpaidBillsInfo? {
        return if (state is ViewState.ShownWithDescription) {
            state.info
        } else {
            null
        }
    }
}
