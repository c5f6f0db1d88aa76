package ru.pelraro.ui.presentation

interface OperationConfirmPresenter {
    interface View
}
