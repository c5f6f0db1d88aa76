package ru.pelraro.ui.fragments.adapter

import android.content.Context
import ru.pelraro.auth.Authenticator
import ru.pelraro.data.entities.MailboxProfile

/**
 * What the info plates' show rules read about the device's accounts.
 */
object PlateShowRuleProvider {

    /** The logins of the mail accounts signed in with a password (not through another service). */
    @JvmStatic
    fun getPasswordAccounts(context: Context): Set<String> {
        val manager = Authenticator.getAccountManager(context)
        return manager.getAccountsByType(MailboxProfile.ACCOUNT_TYPE).filter { !manager.getPassword(it).isNullOrEmpty() }.map { it.name }.toSet()
    }
}
