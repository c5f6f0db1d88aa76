/*
 * AuthorizedWebViewClient asks each handler in list order, and calls handle only on the first that
 * accepts.
 */
package ru.pelraro.ui.webview

interface UrlHandler {
    fun canHandle(url: String?): Boolean
    fun handle(url: String?)
}
