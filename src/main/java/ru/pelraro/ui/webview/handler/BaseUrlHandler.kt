package ru.pelraro.ui.webview.handler

import ru.pelraro.ui.webview.UrlHandler

/**
 * Handles the URLs that start with [getUrlPrefix] by passing them to [handleUrl].
 */
abstract class BaseUrlHandler<R>(protected val receiver: R) : UrlHandler {

    override fun canHandle(url: String?): Boolean {
        return url?.startsWith(getUrlPrefix()) == true
    }

    override fun handle(url: String?) {
        if (url != null) {
            handleUrl(url)
        }
    }

    abstract fun handleUrl(urlString: String)

    abstract fun getUrlPrefix(): String
}
