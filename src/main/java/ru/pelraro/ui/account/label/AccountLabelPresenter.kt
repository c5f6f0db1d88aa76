package ru.pelraro.ui.account.label

interface AccountLabelPresenter {
    interface View
}
