/*
 * Keeps its view and configuration and gets an unread-messages state interactor from the factory
 * once, when constructed.
 */
package ru.pelraro.ui.presenter

import ru.pelraro.config.Configuration
import ru.pelraro.interactor.InteractorFactory

class BottomAppBarPresenterImpl(
    interactorFactory: InteractorFactory,
    private val view: BottomAppBarPresenter.View,
    private val configuration: Configuration
) : BottomAppBarPresenter {
    private val interactor = interactorFactory.createUnreadMessagesStateInteractor()
}
