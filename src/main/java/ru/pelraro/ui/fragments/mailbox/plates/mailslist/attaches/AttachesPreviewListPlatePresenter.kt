package ru.pelraro.ui.fragments.mailbox.plates.mailslist.attaches

/**
 * The attachments preview of the mail list's rows: whether a folder's rows show it, and a click on an
 * attachment, which opens it in the attachments gallery.
 */
interface AttachesPreviewListPlatePresenter {

    fun isEnabledInFolder(folderId: Long): Boolean

    fun onAttachClicked(messageId: String, attachId: String, position: Int)
}
