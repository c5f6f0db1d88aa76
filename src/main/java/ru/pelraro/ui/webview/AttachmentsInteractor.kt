/*
 * Declares an attachment load whose outcome comes on channel as a Result holding a LoadResult,
 * which pairs the message content with a position and the attach's id or info.
 */
package ru.pelraro.ui.webview

import ru.pelraro.data.entities.MailMessageContent
import ru.pelraro.logic.content.AttachInformation
import ru.pelraro.mailbox.cmd.Result
import ru.pelraro.march.channel.DataChannel

interface AttachmentsInteractor {
    val channel: DataChannel<Result<LoadResult, Unit>>

    fun loadAttach(messageId: String, pos: Int, attachId: String?, attachInfo: AttachInformation?)

    class LoadResult(val content: MailMessageContent, val pos: Int, val attachId: String?, val attachInfo: AttachInformation?)
}
