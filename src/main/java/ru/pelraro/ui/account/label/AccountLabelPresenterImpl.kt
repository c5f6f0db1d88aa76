/*
 * Relays the interactor's account info to the view through an observer set at construction;
 * refresh only triggers the interactor.
 */
package ru.pelraro.ui.account.label

import ru.pelraro.interactor.InteractorFactory

class AccountLabelPresenterImpl(
    interactorFactory: InteractorFactory,
    private val view: AccountLabelPresenter.View
) : AccountLabelPresenter {
    private val interactor = interactorFactory.createCurrentAccountStateInteractor()

    init {
        // A null info is skipped, so the view keeps what it last showed.
        interactor.accountInfoChannel.observe { info -> info?.let { view.showAccount(it) } }
    }

    override fun refresh() {
        interactor.refreshAccountInfo()
    }
}
