package ru.pelraro.attachments

import ru.pelraro.logic.content.MailAttacheEntry
import ru.pelraro.march.channel.DataChannel

/**
 * Turns picked files into attachments of a new mail; each adapted batch arrives on attachmentsChannel.
 */
interface AddAttachmentsInteractor {
    val attachmentsChannel: DataChannel<List<MailAttacheEntry>>

    fun addAttachments(files: List<String>)
}
