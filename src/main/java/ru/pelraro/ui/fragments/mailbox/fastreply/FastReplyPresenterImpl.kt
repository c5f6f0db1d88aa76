/*
 * At construction the presenter keeps the given listener and asks the factory for its interactor;
 * it declares nothing further.
 */
package ru.pelraro.ui.fragments.mailbox.fastreply

import ru.pelraro.interactor.InteractorFactory

class FastReplyPresenterImpl(
    private val listener: FastReplyPresenter.SmartReplyLoadedListener,
    interactorFactory: InteractorFactory
) : FastReplyPresenter {
    private val interactor = interactorFactory.createFastReplyInteractor()
}
