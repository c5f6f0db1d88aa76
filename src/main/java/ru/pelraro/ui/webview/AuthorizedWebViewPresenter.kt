package ru.pelraro.ui.webview

interface AuthorizedWebViewPresenter {
    fun onCreate()
    fun onStop()
    /** The scanner read the code that the page asked for. */
    fun onScanned(code: String)

    interface View {
        fun setLoadingVisible(visible: Boolean)
        fun setPageTitle(title: String?)
        fun showAccountError(login: String)
        fun showErrorPage()
        /** Opens the QR scanner module (its help page, when the page gives one). */
        fun openScanner(helpUrl: String?)
        /** Opens the message's attachment in the attachments gallery. */
        fun openAttach(messageId: String, attachId: String)
    }
}
