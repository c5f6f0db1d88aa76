package ru.pelraro.ui.presentation

import ru.pelraro.interactor.InteractorFactory
import ru.pelraro.logic.content.impl.EditOperation

/** Shows the selection's senders and counts as they load; a confirm runs the edit and closes the view once it is done. */
class OperationConfirmPresenterImpl(
    interactorFactory: InteractorFactory,
    private val view: OperationConfirmPresenter.View,
    operation: EditOperation,
    private val shouldConfirm: Boolean
) : OperationConfirmPresenter {
    private val interactor = interactorFactory.createOperationConfirmInteractor(operation, shouldConfirm)

    init {
        interactor.getSenderNames().observe { names -> names.getOrNull()?.let(view::showSenders) }
        interactor.getMessagesCount().observe { count -> count.getOrNull()?.let(view::showCount) }
        interactor.getCompletion().observe { view.close() }
    }

    override fun loadInfo() {
        interactor.loadInfo()
    }

    override fun confirm() {
        interactor.confirmOperation(true)
    }
}
