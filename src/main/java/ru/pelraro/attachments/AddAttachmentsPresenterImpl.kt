/*
 * Hands picked files to an interactor made at construction and passes each batch from
 * attachmentsChannel to the view. The channel is observed in init, before any file can be picked.
 */
package ru.pelraro.attachments

import ru.pelraro.interactor.InteractorFactory
import ru.pelraro.logic.share.impl.IntentProcessorFactory

class AddAttachmentsPresenterImpl(
    private val view: AddAttachmentsPresenter.View,
    interactorFactory: InteractorFactory,
    private val intentProcessorFactory: IntentProcessorFactory
) : AddAttachmentsPresenter {
    private val interactor = interactorFactory.createAddAttachmentsInteractor()

    init {
        interactor.attachmentsChannel.observe { view.showAttachments(it) }
    }

    override fun onFilesPicked(files: Collection<String>) {
        // Copied to a List because the interactor takes a List.
        interactor.addAttachments(files.toList())
    }
}
