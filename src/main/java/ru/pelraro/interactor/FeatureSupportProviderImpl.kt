/*
 * Answers feature questions in two ways. Most ask the data manager whether a mail feature is
 * enabled for the context, and the payment settings are read from the configuration repository.
 * Nothing is cached, so each call, and each read of isCallsSupported, queries again.
 */
package ru.pelraro.interactor

import android.content.Context

import ru.pelraro.config.ConfigurationRepository
import ru.pelraro.logic.content.DataManager
import ru.pelraro.logic.content.MailFeature

class FeatureSupportProviderImpl(
    private val dataManager: DataManager,
    private val context: Context
) : FeatureSupportProvider {

    override fun isPaymentsSectionSupported(): Boolean =
        dataManager.isFeatureEnabled(MailFeature.PAYMENTS_SECTION, context)

    /** The account has the payment center and the configuration puts it in the account menu. */
    override fun isPaymentCenterEnabled(): Boolean =
        dataManager.isFeatureEnabled(MailFeature.PAYMENTS_CENTER, context) &&
            ConfigurationRepository.from(context).configuration.paymentCenterSettings.isEnabledInAccountMenu

    /**
     * Depends only on configuration, unlike the other checks, which consult the data manager's
     * feature flags.
     */
    override fun isUnpaidBillsEnabled(): Boolean =
        ConfigurationRepository.from(context).configuration.paymentCenterSettings.isUnpaidBillsCounterEnabled

    override fun isCloudSectionSupported(): Boolean =
        dataManager.isFeatureEnabled(MailFeature.CLOUD_SECTION, context)

    override fun isTaxiSupported(): Boolean =
        dataManager.isFeatureEnabled(MailFeature.TAXI, context)

    override val isCallsSupported: Boolean
        get() = dataManager.isFeatureEnabled(MailFeature.CALLS, context)
}
