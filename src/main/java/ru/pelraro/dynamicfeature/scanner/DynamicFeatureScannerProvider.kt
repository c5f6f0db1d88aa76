/*
 * Supplies the scanner dynamic feature to the base provider: it names the module through a string
 * resource and the accessor class to load, and reports whether the configuration enables the QR
 * scanner.
 */
package ru.pelraro.dynamicfeature.scanner

import android.content.Context

import com.my.mail.R

import ru.pelraro.config.ConfigurationRepository
import ru.pelraro.dynamicfeature.base.DynamicFeatureBaseProvider
import ru.pelraro.utils.Locator

class DynamicFeatureScannerProvider(
    applicationContext: Context
) : DynamicFeatureBaseProvider<ScannerFeatureAccessor>(applicationContext) {

    override val moduleName: String get() = context.getString(R.string.payments_scanner_module_name)

    fun isFeatureAvailable(): Boolean {
        val locator = Locator.from(context)
        return locator.locate(ConfigurationRepository::class.java)
            .configuration
            .paymentCenterSettings
            .isQrScannerEnabled
    }

    /**
     * The class is given as a string, not a class reference, so the compiler does not check that
     * it exists.
     */
    override fun getAccessorClassName(): String = "ru.pelraro.paymentsscanner.ScannerFeatureAccessorImpl"
}
