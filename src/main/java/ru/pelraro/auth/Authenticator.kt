package ru.pelraro.auth

import android.accounts.Account
import android.accounts.AccountManager
import android.content.Context

/**
 * The app's side of the com.my.mail accounts in Android's AccountManager: which accounts are there
 * and the tokens they hold.
 */
class Authenticator private constructor(private val accountManager: AccountManager) {

    fun hasAccount(account: Account): Boolean = accountManager.getAccountsByType(account.type).contains(account)

    /** The token of the type that the account holds, or null. */
    fun peekToken(account: Account, tokenType: String): String? = accountManager.peekAuthToken(account, tokenType)

    companion object {
        /** The token type of an account's web session (its Mpop cookie). */
        const val MPOP_TOKEN_TYPE = "ru.pelraro.mpop.token"

        @JvmStatic
        fun from(context: Context): Authenticator = Authenticator(getAccountManager(context))

        @JvmStatic
        fun getAccountManager(context: Context): AccountManager = AccountManager.get(context)
    }
}
