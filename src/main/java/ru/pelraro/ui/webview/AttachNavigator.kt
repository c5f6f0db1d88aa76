package ru.pelraro.ui.webview

import ru.pelraro.data.entities.MailMessageContent
import ru.pelraro.logic.content.AttachInformation

/**
 * Opens a mail's attachment in the attachments gallery.
 */
interface AttachNavigator {
    fun openAttach(content: MailMessageContent, targetAttachId: String, position: Int)

    fun openAttach(content: MailMessageContent, targetAttach: AttachInformation, position: Int)

    fun showUnknownError()
}
