/*
 * Keeps its view and context and asks the factory for a cross-promo interactor once, when
 * constructed.
 */
package ru.pelraro.ui.mytarget.presenter

import android.content.Context
import ru.pelraro.interactor.InteractorFactory

class MyTargetAdsPresenterImpl(
    interactorFactory: InteractorFactory,
    private val view: MyTargetAdsPresenter.View,
    private val context: Context
) : MyTargetAdsPresenter {
    private val interactor = interactorFactory.createCrossPromoInteractor()
}
