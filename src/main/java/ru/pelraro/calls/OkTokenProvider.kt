/*
 * Holds a single mutable token in memory; getToken returns null until setToken is first called.
 */
package ru.pelraro.calls

import ru.pelraro.calls.sdk.MutableTokenProvider

class OkTokenProvider : MutableTokenProvider {

    private var token: String? = null

    override fun setToken(token: String) {
        this.token = token
    }

    override fun getToken() = this.token
}
