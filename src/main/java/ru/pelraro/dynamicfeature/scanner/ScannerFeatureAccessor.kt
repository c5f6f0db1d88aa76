/*
 * Declares the single call the loaded scanner module exposes: opening the scanner from an
 * activity.
 */
package ru.pelraro.dynamicfeature.scanner

import android.app.Activity

import ru.pelraro.dynamicfeature.base.DynamicFeatureAccessor

interface ScannerFeatureAccessor: DynamicFeatureAccessor {
    fun openScanner(activity: Activity, requestCode: Int, requestData: String?)
}
