// Stand-in: the payments scanner module's entry, which the app loads by name once the module is installed (the module
// is not part of this project); it keeps each request to open the scanner in memory, in order, instead of scanning.
package ru.pelraro.paymentsscanner

import android.app.Activity
import ru.pelraro.dynamicfeature.scanner.ScannerFeatureAccessor

class ScannerFeatureAccessorImpl : ScannerFeatureAccessor {
    override fun openScanner(activity: Activity, requestCode: Int, requestData: String?) {
        calls += "$requestCode:$requestData"
    }

    companion object {
        val calls = mutableListOf<String>()
    }
}
