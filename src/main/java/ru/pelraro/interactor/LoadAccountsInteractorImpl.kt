/*
 * Posts the data manager's accounts and current login as one AccountsState to a state channel,
 * which is made by the Interactor base's channelFactory.
 */
package ru.pelraro.interactor

import ru.pelraro.logic.content.DataManager
import ru.pelraro.march.interactor.Interactor

class LoadAccountsInteractorImpl(private val dataManager: DataManager) : Interactor(), LoadAccountsInteractor {

    override val accountsChannel = channelFactory.createStateChannel<LoadAccountsInteractor.AccountsState>()

    override fun loadAccounts() {
        // Both values are read in the same call, so each post pairs the list with the login that
        // was current at that moment.
        accountsChannel.post(LoadAccountsInteractor.AccountsState(dataManager.accounts, dataManager.currentLogin))
    }
}
