package ru.pelraro.dynamicfeature

import android.content.Context
import ru.pelraro.dynamicfeature.marusia.DynamicFeatureMarusiaProvider
import ru.pelraro.dynamicfeature.scanner.DynamicFeatureScannerProvider
import ru.pelraro.util.push.NotificationChannels
import ru.pelraro.utils.Locator

/**
 * The app's providers of the optional modules (the assistant and the payments QR scanner), registered in the
 * Locator by SetUpDynamicFeatureRepository.
 */
class DynamicFeatureRepository(context: Context, notificationChannels: NotificationChannels) {

    val marusiaProvider = DynamicFeatureMarusiaProvider(context.applicationContext, notificationChannels)

    val scannerProvider = DynamicFeatureScannerProvider(context.applicationContext)

    companion object {
        @JvmStatic
        fun from(context: Context): DynamicFeatureRepository =
            Locator.locate(context, DynamicFeatureRepository::class.java)

        @JvmStatic
        fun getInstance(context: Context): DynamicFeatureRepository = from(context)
    }
}
