/*
 * Wraps one WebView. Construction enables JavaScript and DOM storage and exposes jsEvents to pages
 * under JsEvents.NAME. The other members read or write the view's settings, title and progress
 * directly.
 */
package ru.pelraro.ui.webview

import android.annotation.SuppressLint
import android.webkit.CookieManager
import android.webkit.WebSettings
import android.webkit.WebView
import ru.pelraro.config.WebViewEventsConfig

@SuppressLint("SetJavaScriptEnabled")
open class WebViewInteractorImpl(protected val webView: WebView) : WebViewInteractor {

    override val jsEvents = JsEvents()

    init {
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        // The bridge is visible only to pages loaded after this call, which is why it is added in
        // the constructor, before any loadUrl.
        webView.addJavascriptInterface(jsEvents, JsEvents.NAME)
    }

    override var userAgent: String
        get() = webView.settings.userAgentString
        set(value) {
            webView.settings.userAgentString = value
        }

    override val webSettings: WebSettings
        get() = webView.settings

    override val title: String?
        get() = webView.title

    /** A page that finished loading and shows a title is usable even when a request failed. */
    override val isPageOk: Boolean
        get() = webView.progress == 100 && !webView.title.isNullOrEmpty()

    override fun setClient(client: AuthorizedWebViewClient) {
        webView.webViewClient = client
    }

    override fun clearCache() {
        webView.clearCache(true)
    }

    override fun clearCookies() {
        // CookieManager is shared by the process, so this clears cookies for every web view, not
        // just this one. With a null callback the result is not reported.
        CookieManager.getInstance().removeAllCookies(null)
    }

    override fun setEventsConfig(config: WebViewEventsConfig) {
        jsEvents.config = config
    }

    override fun setDebuggingEnabled(enabled: Boolean) {
        // This call is static, so it affects every web view in the app.
        WebView.setWebContentsDebuggingEnabled(enabled)
    }

    override fun loadUrl(url: String) {
        webView.loadUrl(url)
    }
}
