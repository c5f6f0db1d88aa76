/*
 * Each override runs the base WebViewClient behaviour first, then passes a narrower signal to the
 * observer. Failures of images, scripts or frames are dropped, so only the page itself decides
 * onPageError and onPageFailed. History updates reach the observer only when they are reloads.
 */
package ru.pelraro.ui.webview

import android.graphics.Bitmap
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * Tells its [Observer] how the main page loads: started, finished, failed to load (network) or
 * answered with an HTTP error, and reloaded.
 */
open class ObservableWebViewClient : WebViewClient() {

    /**
     * Null until setObserver is called, so events before that are lost. A second call replaces the
     * first observer.
     */
    private var observer: Observer? = null

    fun setObserver(observer: Observer) {
        this.observer = observer
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        observer?.onPageStarted()
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        // A null URL is passed on as the empty string, so onPageFinished always receives a
        // non-null value.
        observer?.onPageFinished(url ?: "")
    }

    override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
        super.onReceivedError(view, request, error)
        // A null request is treated like a main-frame one, so an error without a request still
        // reaches the observer.
        if (request == null || request.isForMainFrame) {
            observer?.onPageError(request?.url?.toString())
        }
    }

    override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
        super.onReceivedHttpError(view, request, errorResponse)
        if (request == null || request.isForMainFrame) {
            // Unlike onPageError, this passes no URL.
            observer?.onPageFailed()
        }
    }

    override fun doUpdateVisitedHistory(view: WebView?, url: String?, isReload: Boolean) {
        super.doUpdateVisitedHistory(view, url, isReload)
        if (isReload) {
            observer?.onPageRefresh()
        }
    }

    interface Observer {
        fun onPageFinished(url: String)
        fun onPageError(url: String?)
        fun onPageFailed()
        fun onPageStarted()
        fun onPageRefresh()
    }
}
