package ru.pelraro.ui.account

interface AccountChooserPresenter {
    interface View
}
