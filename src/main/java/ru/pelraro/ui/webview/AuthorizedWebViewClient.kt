package ru.pelraro.ui.webview

import android.webkit.WebResourceRequest
import android.webkit.WebView

/**
 * Gives each URL the page navigates to to the first handler that can handle it; such a URL is not
 * loaded. Other URLs load in the web view.
 */
open class AuthorizedWebViewClient(private val handlers: List<UrlHandler>) : ObservableWebViewClient() {

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        return handleUrl(request?.url?.toString())
    }

    @Deprecated("Deprecated in Java")
    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        return handleUrl(url)
    }

    private fun handleUrl(url: String?): Boolean {
        val handler = handlers.firstOrNull { it.canHandle(url) } ?: return false
        handler.handle(url)
        return true
    }
}
