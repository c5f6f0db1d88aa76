/*
 * Extends the SDK TokenProvider so callers can replace the token it supplies.
 */
package ru.pelraro.calls.sdk

import ru.ok.android.sdk.api.TokenProvider

interface MutableTokenProvider : TokenProvider {
    fun setToken(token: String)
}
