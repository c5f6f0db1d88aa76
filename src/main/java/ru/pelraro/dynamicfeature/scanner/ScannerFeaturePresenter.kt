/*
 * Adds to the dynamic feature presenter a request to open the scanner, with a request code and
 * optional data.
 */
package ru.pelraro.dynamicfeature.scanner

import android.app.Activity

import ru.pelraro.dynamicfeature.base.DynamicFeaturePresenter

interface ScannerFeaturePresenter : DynamicFeaturePresenter<ScannerFeatureAccessor> {
    fun requestOpenScanner(activity: Activity, requestCode: Int, requestData: String?)
}
