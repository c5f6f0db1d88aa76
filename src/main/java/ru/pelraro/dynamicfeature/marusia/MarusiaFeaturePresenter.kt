package ru.pelraro.dynamicfeature.marusia

import ru.pelraro.dynamicfeature.base.DynamicFeaturePresenter

/**
 * Marusia presenter that adds a handler for the open option.
 */
interface MarusiaFeaturePresenter : DynamicFeaturePresenter<MarusiaFeatureAccessor> {
    fun onOpenClicked()
}
