package ru.pelraro.ui.webview.handler

class InternalApiUrlHandler(receiver: InternalApiUrlHandler.ResultReceiver) :
    BaseUrlHandler<InternalApiUrlHandler.ResultReceiver>(receiver) {

    override fun handleUrl(urlString: String) {
        receiver.onApiCall(urlString)
    }

    override fun getUrlPrefix(): String {
        // Every other handler's prefix starts with this one; the receiver gets the raw, unparsed
        // URL.
        return "internal-api://"
    }

    interface ResultReceiver {
        fun onApiCall(urlString: String)
    }

    companion object {
    }
}
