/*
 * Publishes the current mailbox account's email and names on a state channel. Between onCreate and
 * onDestroy it listens for mailbox context changes and republishes on each one. refreshAccountInfo
 * publishes the current context on demand. Names are read from the system account's user data,
 * looked up through the profile login.
 */
package ru.pelraro.interactor

import android.accounts.Account

import ru.pelraro.auth.AccountManagerWrapper
import ru.pelraro.data.entities.MailboxProfile
import ru.pelraro.logic.content.DataManager
import ru.pelraro.logic.content.MailboxContext
import ru.pelraro.march.interactor.Interactor

class CurrentAccountStateInteractorImpl(
    private val dataManager: DataManager,
    private val accountManager: AccountManagerWrapper
) : Interactor(), CurrentAccountStateInteractor {

    /**
     * State channel typed as nullable; null is sent when the context has no profile or login.
     */
    override val accountInfoChannel = channelFactory.createStateChannel<CurrentAccountStateInteractor.AccountInfo?>()

    private val contextChangedListener = object : DataManager.ContextChangedListener {
        override fun onContextChanged(mailboxContext: MailboxContext) {
            publishAccountInfo(mailboxContext)
        }
    }

    /**
     * The same listener instance is passed to addContextListener here and to removeContextListener
     * in onDestroy, so the removal matches the registration.
     */
    override fun onCreate() {
        dataManager.addContextListener(contextChangedListener)
    }

    override fun onDestroy() {
        dataManager.removeContextListener(contextChangedListener)
    }

    /**
     * Useful right after creation, since the listener only fires on later context changes.
     */
    override fun refreshAccountInfo() {
        val currentContext = dataManager.mailboxContext
        publishAccountInfo(currentContext)
    }

    private fun publishAccountInfo(context: MailboxContext) {
        // With no profile or login, null is sent, so the channel's previous value is cleared.
        var newState: CurrentAccountStateInteractor.AccountInfo? = null

        context.profile?.login?.let { login ->
            val account = Account(login, MailboxProfile.ACCOUNT_TYPE)
            // Both names are read under fixed keys and passed on unchanged, with no fallback
            // value.
            val firstName = accountManager.getUserData(account, "account_key_first_name")
            val lastName = accountManager.getUserData(account, "account_key_last_name")
            newState = CurrentAccountStateInteractor.AccountInfo(
                email = login,
                firstName = firstName,
                lastName = lastName
            )
        }

        accountInfoChannel.send(newState)
    }
}
