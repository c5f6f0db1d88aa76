package ru.pelraro.interactor

/**
 * Reports whether app sections and features are available. isCallsSupported is a property, while
 * the other checks are functions.
 */
interface FeatureSupportProvider {
    fun isPaymentsSectionSupported(): Boolean
    fun isPaymentCenterEnabled(): Boolean
    fun isUnpaidBillsEnabled(): Boolean
    fun isCloudSectionSupported(): Boolean
    fun isTaxiSupported(): Boolean
    val isCallsSupported: Boolean
}
