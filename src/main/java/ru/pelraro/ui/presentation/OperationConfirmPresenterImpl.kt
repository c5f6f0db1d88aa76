package ru.pelraro.ui.presentation

import ru.pelraro.interactor.InteractorFactory
import ru.pelraro.logic.content.impl.EditOperation

class OperationConfirmPresenterImpl(
    interactorFactory: InteractorFactory,
    private val view: OperationConfirmPresenter.View,
    operation: EditOperation,
    private val shouldConfirm: Boolean
) : OperationConfirmPresenter {
    private val interactor = interactorFactory.createOperationConfirmInteractor(operation, shouldConfirm)
}
