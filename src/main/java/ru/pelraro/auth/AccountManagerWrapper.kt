package ru.pelraro.auth

import android.accounts.Account
import android.accounts.AccountManager

/**
 * The app's access to Android's AccountManager for account data.
 */
class AccountManagerWrapper(private val accountManager: AccountManager) {

    fun getUserData(account: Account, key: String): String? = accountManager.getUserData(account, key)

    fun setUserData(account: Account, key: String, value: String?) = accountManager.setUserData(account, key, value)
}
