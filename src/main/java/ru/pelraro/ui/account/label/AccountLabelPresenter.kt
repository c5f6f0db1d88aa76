/*
 * Contract for showing the current account's info: refresh asks for it, and the view receives it.
 */
package ru.pelraro.ui.account.label

import ru.pelraro.interactor.CurrentAccountStateInteractor

interface AccountLabelPresenter {

    fun refresh()

    interface View {
        fun showAccount(info: CurrentAccountStateInteractor.AccountInfo)
    }
}
