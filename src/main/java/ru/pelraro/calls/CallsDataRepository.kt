/*
 * Contract that supplies account details, mail intents, call configuration and feature flags to
 * the calls code.
 */
package ru.pelraro.calls

import android.content.Intent

import ru.pelraro.calls.setup.CallsConfig

interface CallsDataRepository {

    data class AccountInfo(
        val email: String,
        val fullName: String
    )

    data class NewMailInfo(
        val body: String
    )

    fun getAccountInfo(): AccountInfo

    /**
     * CallsNavigatorImpl.composeMail starts the returned Intent directly, so it must resolve to an
     * activity.
     */
    fun buildMailIntent(mailInfo: NewMailInfo): Intent

    fun getConfig(): CallsConfig

    fun isCallingSupported(): Boolean

    fun isCallsEnabled(): Boolean

    fun isVideoEnabled(): Boolean
}
