/*
 * Passes the full URL of any navigation that starts with the close prefix to the receiver, and
 * that URL is not loaded.
 */
package ru.pelraro.ui.webview.handler

class CloseUrlHandler(receiver: CloseUrlHandler.ResultReceiver) :
    BaseUrlHandler<CloseUrlHandler.ResultReceiver>(receiver) {

    override fun handleUrl(urlString: String) {
        receiver.onCloseUrl(urlString)
    }

    override fun getUrlPrefix(): String {
        return "internal-api://close"
    }

    interface ResultReceiver {
        fun onCloseUrl(url: String)
    }
}
