/*
 * Extracts a message id (uidl) and an attachment id (attach_id) from the URL and hands both to the
 * receiver. A missing parameter makes its getter throw, and the catch in handleUrl logs it, so the
 * receiver is called only when both are present.
 */
package ru.pelraro.ui.webview.handler

import android.net.Uri
import ru.pelraro.util.log.Level
import ru.pelraro.util.log.Log
import ru.pelraro.util.log.LogConfig

@LogConfig(logLevel = Level.D, logTag = "OpenAttachHandler")
class OpenAttachUrlHandler(receiver: OpenAttachUrlHandler.ResultReceiver) :
    BaseUrlHandler<OpenAttachUrlHandler.ResultReceiver>(receiver) {

    companion object {
        private val logger = Log.getLog(OpenAttachUrlHandler::class.java)
    }

    override fun handleUrl(urlString: String) {
        try {
            val uri = Uri.parse(urlString)
            val msgId = getMsgUidl(uri)
            val attachId = getAttachId(uri)
            // Reached only when both getters returned; an empty value such as uidl= is still
            // passed on, since only null is rejected.
            receiver.onOpenAttach(msgId, attachId)
        } catch (e: Exception) {
            logger.e("Failed to process url!", e)
        }
    }

    private fun getMsgUidl(uri: Uri): String {
        return uri.getQueryParameter("uidl") ?: throw IllegalArgumentException("MSG ID is null!")
    }

    private fun getAttachId(uri: Uri): String {
        return uri.getQueryParameter("attach_id") ?: throw IllegalArgumentException("MSG ID is null!")
    }

    override fun getUrlPrefix(): String {
        return "internal-api://attaches/open"
    }

    interface ResultReceiver {
        fun onOpenAttach(msgId: String, attachId: String)
    }
}
