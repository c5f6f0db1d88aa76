/*
 * Connects the load-accounts interactor to the view. The channel observer, registered at
 * construction, pushes each loaded list and the current login to the view. refresh only starts a
 * load, and a picked profile goes straight to the AccountSelectionListener.
 */
package ru.pelraro.ui.account

import ru.pelraro.data.entities.MailboxProfile
import ru.pelraro.interactor.InteractorFactory
import ru.pelraro.ui.AccountSelectionListener

class AccountChooserPresenterImpl(
    private val view: AccountChooserPresenter.View,
    private val accountSelectionListener: AccountSelectionListener,
    interactorFactory: InteractorFactory
) : AccountChooserPresenter {
    private val interactor = interactorFactory.createLoadAccountsInteractor()

    init {
        interactor.accountsChannel.observe { view.showAccounts(it.accounts, it.currentLogin) }
    }

    override fun refresh() {
        interactor.loadAccounts()
    }

    override fun selectAccount(profile: MailboxProfile) {
        accountSelectionListener.onAccountSelected(profile)
    }
}
