package ru.pelraro.ui.webview

interface AuthorizedWebViewPresenter {
    fun onCreate()
    fun onStop()

    interface View {
        fun setLoadingVisible(visible: Boolean)
        fun setPageTitle(title: String?)
        fun showAccountError(login: String)
        fun showErrorPage()
    }
}
