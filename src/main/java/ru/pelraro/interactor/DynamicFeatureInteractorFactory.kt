/*
 * Creates the interactors that dynamic feature presenters use: one general and one for the
 * scanner.
 */
package ru.pelraro.interactor

import ru.pelraro.dynamicfeature.base.DynamicFeatureInteractor

interface DynamicFeatureInteractorFactory {
    fun createFeatureInteractor(): DynamicFeatureInteractor
    fun createScannerInteractor(): DynamicFeatureInteractor
}
