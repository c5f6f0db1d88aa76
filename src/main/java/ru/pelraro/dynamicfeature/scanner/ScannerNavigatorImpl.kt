/*
 * Opens the scanner by delegating to the accessor that the scanner provider has loaded.
 */
package ru.pelraro.dynamicfeature.scanner

import android.app.Activity
import android.content.Context

import com.google.android.play.core.splitinstall.SplitInstallManager

import ru.pelraro.dynamicfeature.base.BaseNavigatorImpl

class ScannerNavigatorImpl(
    context: Context,
    splitInstallManager: SplitInstallManager,
    private val provider: DynamicFeatureScannerProvider
) : BaseNavigatorImpl(context, splitInstallManager),
    ScannerNavigator {

    override fun openScanner(activity: Activity, requestCode: Int, requestData: String?) {
        // When the provider has no loaded feature, the ?. call makes this do nothing, with no
        // error.
        provider.feature?.openScanner(activity, requestCode, requestData)
    }
}
