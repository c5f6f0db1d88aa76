/*
 * Opens the Marusia assistant through the provider's accessor.
 */
package ru.pelraro.dynamicfeature.marusia

import android.content.Context

import com.google.android.play.core.splitcompat.SplitCompat
import com.google.android.play.core.splitinstall.SplitInstallManager

import ru.pelraro.dynamicfeature.base.BaseNavigatorImpl

class MarusiaNavigatorImpl(
    context: Context,
    splitInstallManager: SplitInstallManager,
    private val marusiaProvider: DynamicFeatureMarusiaProvider
) : BaseNavigatorImpl(context, splitInstallManager),
    MarusiaNavigator {

    override fun openAssistant() {
        // SplitCompat.install runs first so the application context can reach the installed
        // split's code; with no accessor the call does nothing.
        SplitCompat.install(context.applicationContext)
        marusiaProvider.feature?.openAssistant(context)
    }
}
