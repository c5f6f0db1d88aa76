package ru.pelraro.interactor

import ru.pelraro.data.entities.MailboxProfile
import ru.pelraro.march.channel.DataChannel

interface LoadAccountsInteractor {
    val accountsChannel: DataChannel<AccountsState>

    fun loadAccounts()

    /** The device's accounts and the selected one's login (null without accounts). */
    class AccountsState(val accounts: List<MailboxProfile>, val currentLogin: String?)
}
