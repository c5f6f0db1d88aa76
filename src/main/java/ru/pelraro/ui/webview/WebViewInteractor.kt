/*
 * Presenters set up the user agent, client, events config and loading through this interface and
 * never hold the WebView itself.
 */
package ru.pelraro.ui.webview

import android.webkit.WebSettings
import ru.pelraro.config.WebViewEventsConfig

/**
 * What the presenters do with their web view.
 */
interface WebViewInteractor {
    var userAgent: String
    val webSettings: WebSettings
    val title: String?
    val isPageOk: Boolean
    /**
     * Its subscribers receive the events that pages post.
     */
    val jsEvents: JsEvents

    fun setClient(client: AuthorizedWebViewClient)
    fun clearCache()
    fun clearCookies()
    fun setEventsConfig(config: WebViewEventsConfig)
    fun setDebuggingEnabled(enabled: Boolean)
    fun loadUrl(url: String)
}
