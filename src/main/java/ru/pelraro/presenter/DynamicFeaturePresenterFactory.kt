/*
 * Factory contract for the presenters of the two dynamic-feature screens, each taking a
 * DynamicFeaturePresenter.View.
 */
package ru.pelraro.presenter

import ru.pelraro.dynamicfeature.base.DynamicFeaturePresenter
import ru.pelraro.dynamicfeature.marusia.MarusiaFeaturePresenter
import ru.pelraro.dynamicfeature.scanner.ScannerFeaturePresenter

interface DynamicFeaturePresenterFactory {
    fun createMarusiaPresenter(view: DynamicFeaturePresenter.View): MarusiaFeaturePresenter
    fun createScannerPresenter(view: DynamicFeaturePresenter.View): ScannerFeaturePresenter
}
