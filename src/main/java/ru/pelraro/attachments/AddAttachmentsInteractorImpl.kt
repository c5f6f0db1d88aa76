/*
 * Turns a list of file references into mail attachment entries through the data manager and
 * publishes the result on an event channel. Callers call addAttachments and observe
 * attachmentsChannel, because the entries come back through a callback and not as a return value.
 */
package ru.pelraro.attachments

import android.content.ContentResolver
import ru.pelraro.logic.content.DataManager
import ru.pelraro.logic.content.MailAttacheEntry
import ru.pelraro.march.channel.DataChannel
import ru.pelraro.march.interactor.Interactor

class AddAttachmentsInteractorImpl(private val dataManager: DataManager,
                                   private val contentResolver: ContentResolver) : Interactor(), AddAttachmentsInteractor {

    override val attachmentsChannel: DataChannel<List<MailAttacheEntry>> = channelFactory.createEventChannel()

    override fun addAttachments(files: List<String>) {
        dataManager.adaptAttachments(contentResolver, files, object : DataManager.AdaptAttachmentsCallback {
            override fun onAttachmentsAdapted(list: MutableList<MailAttacheEntry>) {
                // An empty adapted list is dropped, so subscribers never receive an empty event.
                if (list.isNotEmpty()) {
                    attachmentsChannel.send(list)
                }
            }
        })
    }

}
