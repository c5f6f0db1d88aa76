/*
 * Keeps analytics, the view and the bonus manager. It builds a current-account-state interactor
 * from the factory once, at construction, and does not keep the factory.
 */
package ru.pelraro.ui.bonus.presenter

import ru.pelraro.analytics.MailAppAnalytics
import ru.pelraro.interactor.InteractorFactory
import ru.pelraro.logic.bonus.BonusManager

class BonusSectionPresenterImpl(
    interactorFactory: InteractorFactory,
    private val analytics: MailAppAnalytics,
    private val view: BonusSectionPresenter.View,
    private val bonusManager: BonusManager
) : BonusSectionPresenter {
    private val interactor = interactorFactory.createCurrentAccountStateInteractor()
}
