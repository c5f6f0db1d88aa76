/*
 * Loads a message's content on request and publishes the outcome as an event on channel.
 * loadAttach runs under the access invoker and asks the data manager for the message. It then
 * sends either a success carrying the content with the caller's position, attach id and info, or
 * an error when the content is empty.
 */
package ru.pelraro.ui.webview

import ru.pelraro.data.cmd.database.SelectMailContent
import ru.pelraro.data.cmd.server.RequestInitiator
import ru.pelraro.data.entities.MailMessageContent
import ru.pelraro.logic.content.AttachInformation
import ru.pelraro.logic.content.DataManager
import ru.pelraro.logic.content.InteractorAccessInvoker
import ru.pelraro.mailbox.cmd.Result
import ru.pelraro.march.interactor.Interactor

class AttachmentsInteractorImpl(
    private val dataManager: DataManager,
    private val accessor: InteractorAccessInvoker
) : Interactor(), AttachmentsInteractor {

    override val channel = channelFactory.createEventChannel<Result<AttachmentsInteractor.LoadResult, Unit>>()

    /**
     * The value that runWithAccess hands to the block is passed to the data manager as its first
     * argument; the load outcome goes out on channel rather than being returned.
     */
    override fun loadAttach(messageId: String, pos: Int, attachId: String?, attachInfo: AttachInformation?) = accessor.runWithAccess {
        dataManager.getMailMessageContent(
            it, messageId,
            object : DataManager.Callback<DataManager.GetMailMessageContentListener> {
                override fun handle(call: DataManager.Call<DataManager.GetMailMessageContentListener>?) {
                    // With a null call, no event is sent.
                    call?.call(object : DataManager.GetMailMessageContentListener {
                        override fun onContentLoaded(content: MailMessageContent) {
                            val data = AttachmentsInteractor.LoadResult(content, pos, attachId, attachInfo)
                            channel.send(Result.success(data))
                        }

                        override fun onContentEmpty() {
                            channel.send(Result.error())
                        }
                    })
                }
            }, RequestInitiator.STANDARD, SelectMailContent.ContentType.EMPTY)
    }

}
