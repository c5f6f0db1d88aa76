/*
 * Binds the scanner feature to an activity. It builds its scanner presenter through the factory,
 * exposes it to the base view, and forwards openScanner calls with the hosting activity. The title
 * and message resources feed the base view's getting-ready display.
 */
package ru.pelraro.dynamicfeature.scanner

import android.app.Activity

import com.my.mail.R

import ru.pelraro.dynamicfeature.base.DynamicFeaturePresenter
import ru.pelraro.dynamicfeature.base.DynamicFeatureView
import ru.pelraro.presenter.DynamicFeaturePresenterFactory

class ScannerFeatureView(activity: Activity, presenterFactory: DynamicFeaturePresenterFactory) : DynamicFeatureView<ScannerFeatureAccessor>(activity) {

    /**
     * Kept with its concrete scanner type so openScanner can call requestOpenScanner; the
     * presenter property returns this same object.
     */
    private val scannerPresenter = createPresenter(presenterFactory)
    override val presenter: DynamicFeaturePresenter<ScannerFeatureAccessor> get() = scannerPresenter

    fun openScanner(requestCode: Int, requestData: String?) {
        scannerPresenter.requestOpenScanner(activity, requestCode, requestData)
    }

    override val titleRes: Int
        get() = R.string.scanner_feature_getting_ready_title

    override val messageRes: Int
        get() = R.string.scanner_feature_getting_ready_message

    private fun createPresenter(factory: DynamicFeaturePresenterFactory) = factory.createScannerPresenter(this)
}
