/*
 * Presenter contract for the accounts popup; its View declares nothing.
 */
package ru.pelraro.ui.popup.accs

interface AccountsPopupPresenter {
    interface View
}
