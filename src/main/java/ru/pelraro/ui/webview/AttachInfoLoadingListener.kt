/*
 * Callbacks for picking a message attachment, either by part id or by loaded attachment
 * information, and for a failed attachment load.
 */
package ru.pelraro.ui.webview

import ru.pelraro.data.entities.MailMessageContent
import ru.pelraro.logic.content.AttachInformation
import ru.pelraro.logic.content.DataManagerProvider

interface AttachInfoLoadingListener : DataManagerProvider {

    fun onAttachSelected(mua: MailMessageContent, attachId: String, position: Int)
    fun onAttachSelected(mua: MailMessageContent, metainfo: AttachInformation, position: Int)
    fun onAttachLoadFailed()

}
