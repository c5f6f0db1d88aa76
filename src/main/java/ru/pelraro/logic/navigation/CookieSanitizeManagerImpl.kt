package ru.pelraro.logic.navigation

import android.accounts.Account
import android.content.Context
import android.webkit.CookieManager
import ru.pelraro.auth.Authenticator
import ru.pelraro.data.cmd.server.TrustedUrlHostProvider
import ru.pelraro.data.entities.MailboxProfile

/**
 * Keeps the web views' cookies to one account's session: sanitizing drops every cookie (other
 * accounts' sessions included), applying sets the account's session cookie on the mail service's host.
 */
class CookieSanitizeManagerImpl(private val context: Context) {

    private val cookieManager: CookieManager get() = CookieManager.getInstance()

    /** Drops the cookies, then runs [onSanitized] (the page at [url] loads after it). */
    fun sanitizeCookies(login: String, url: String, onSanitized: () -> Unit) {
        cookieManager.removeAllCookies { onSanitized() }
    }

    /** Sets the account's session cookie, when the account holds a session token. */
    fun applyAccountCookie(login: String) {
        val token = Authenticator.from(context)
                .peekToken(Account(login, MailboxProfile.ACCOUNT_TYPE), Authenticator.MPOP_TOKEN_TYPE) ?: return
        val host = TrustedUrlHostProvider(context).getUrlBuilder().build().toString()
        cookieManager.setCookie(host, "$COOKIE_NAME=$token")
        cookieManager.flush()
    }

    companion object {
        const val COOKIE_NAME = "Mpop"
    }
}
