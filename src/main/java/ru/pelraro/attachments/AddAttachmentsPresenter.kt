package ru.pelraro.attachments

import ru.pelraro.logic.content.MailAttacheEntry

interface AddAttachmentsPresenter {
    /** Files picked for the mail: paths or content URIs. */
    fun onFilesPicked(files: Collection<String>)

    interface View {
        fun showAttachments(attachments: List<MailAttacheEntry>)
    }
}
