/*
 * Supplies the generic web-view screen with the default presenter and with a WebViewInteractor
 * that wraps the screen's WebView. The presenter's page URL comes from the intent's extra, and a
 * missing extra throws IllegalArgumentException while the screen is being created.
 */
package ru.pelraro.ui.webview

import android.content.Context
import android.webkit.WebView

/**
 * Shows the page in "extra_url" for the account.
 */
open class AuthorizedWebViewActivity : AbstractAuthorizedWebViewActivity<AuthorizedWebViewPresenter, WebViewInteractor>() {

    override fun createPresenter(context: Context, interactor: WebViewInteractor, login: String): AuthorizedWebViewPresenter =
            AuthorizedWebViewPresenterImpl(context, interactor, this, login,
                    intent.getStringExtra(EXTRA_URL) ?: throw IllegalArgumentException("Extra url must not be null!"),
                    shouldRemoveAccount())

    override fun createInteractor(webView: WebView): WebViewInteractor = WebViewInteractorImpl(webView)
}
