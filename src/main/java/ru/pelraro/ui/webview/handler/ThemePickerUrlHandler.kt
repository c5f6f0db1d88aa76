package ru.pelraro.ui.webview.handler

class ThemePickerUrlHandler(receiver: ThemePickerUrlHandler.ResultReceiver) :
    BaseUrlHandler<ThemePickerUrlHandler.ResultReceiver>(receiver) {

    override fun handleUrl(urlString: String) {
        receiver.onThemePicked(urlString.substringAfter("theme/"))
    }

    override fun getUrlPrefix(): String {
        return "internal-api://theme"
    }

    interface ResultReceiver {
        fun onThemePicked(themeName: String)
    }

    companion object {
    }
}
