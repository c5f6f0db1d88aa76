/*
 * Presenter and view contract of an account list: refresh asks for the accounts, and the view
 * shows them with the current login.
 */
package ru.pelraro.ui.account

import ru.pelraro.data.entities.MailboxProfile

interface AccountChooserPresenter {

    fun refresh()

    fun selectAccount(profile: MailboxProfile)

    interface View {
        fun showAccounts(accounts: List<MailboxProfile>, currentLogin: String?)
    }
}
