package ru.pelraro.ui.webview

import ru.pelraro.data.entities.MailMessageContent
import ru.pelraro.interactor.InteractorFactory
import ru.pelraro.logic.content.AttachInformation
import ru.pelraro.mailbox.cmd.Result

/**
 * Opens a mail's attachment in the attachments gallery.
 */
interface AttachNavigator {
    fun openAttach(content: MailMessageContent, targetAttachId: String, position: Int)

    fun openAttach(content: MailMessageContent, targetAttach: AttachInformation, position: Int)

    fun showUnknownError()

    /** A loaded message's attach opens at its place among the message's attachments; a message that did not load is an error. */
    fun openLoaded(result: Result<AttachmentsInteractor.LoadResult, Unit>)

    /** The factory's attachments interactor, whose loaded attaches this navigator opens. */
    fun createAttachmentsInteractor(interactors: InteractorFactory): AttachmentsInteractor =
            interactors.createAttachmentsInteractor().apply { channel.observe(this@AttachNavigator::openLoaded) }
}
