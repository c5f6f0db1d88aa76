/*
 * Theme page contract; it adds nothing to the base presenter or view.
 */
package ru.pelraro.ui.webview

interface ThemePickerPresenter : AuthorizedWebViewPresenter {
    interface View : AuthorizedWebViewPresenter.View
}
