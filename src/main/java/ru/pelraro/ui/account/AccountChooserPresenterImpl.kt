package ru.pelraro.ui.account

import ru.pelraro.interactor.InteractorFactory
import ru.pelraro.ui.AccountSelectionListener

class AccountChooserPresenterImpl(
    private val view: AccountChooserPresenter.View,
    private val accountSelectionListener: AccountSelectionListener,
    interactorFactory: InteractorFactory
) : AccountChooserPresenter {
    private val interactor = interactorFactory.createLoadAccountsInteractor()
}
