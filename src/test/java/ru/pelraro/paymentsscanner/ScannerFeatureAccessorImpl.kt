package ru.pelraro.paymentsscanner

import android.app.Activity
import ru.pelraro.dynamicfeature.scanner.ScannerFeatureAccessor

/** The scanner module's entry, which the app loads by name (the module itself is not part of this project). */
class ScannerFeatureAccessorImpl : ScannerFeatureAccessor {
    override fun openScanner(activity: Activity, requestCode: Int, requestData: String?) {
        calls += "$requestCode:$requestData"
    }

    companion object {
        val calls = mutableListOf<String>()
    }
}
