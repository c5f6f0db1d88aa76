package ru.pelraro.ui.account.label

import ru.pelraro.interactor.InteractorFactory

class AccountLabelPresenterImpl(
    interactorFactory: InteractorFactory,
    private val view: AccountLabelPresenter.View
) : AccountLabelPresenter {
    private val interactor = interactorFactory.createCurrentAccountStateInteractor()
}
