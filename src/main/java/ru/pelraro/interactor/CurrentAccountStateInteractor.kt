/*
 * Exposes the current account's email and optional names as a nullable channel value, renewed on
 * request.
 */
package ru.pelraro.interactor

import ru.pelraro.march.channel.DataChannel

interface CurrentAccountStateInteractor {
    val accountInfoChannel: DataChannel<AccountInfo?>

    fun refreshAccountInfo()

    data class AccountInfo(val email: String, val firstName: String?, val lastName: String?)
}
