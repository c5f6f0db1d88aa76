/*
 * Parses a request to show photos for a payment meta entry: message uidl, meta type and meta index
 * are required, and the photo index is optional. Required values throw when missing or invalid,
 * which the catch in handleUrl logs without calling the receiver; the photo index never throws.
 */
package ru.pelraro.ui.webview.handler

import android.net.Uri
import ru.pelraro.logic.content.MailPaymentsMeta
import ru.pelraro.util.log.Level
import ru.pelraro.util.log.Log
import ru.pelraro.util.log.LogConfig

@LogConfig(logLevel = Level.D, logTag = "ShowPhotosUrlHandler")
class ShowPhotosUrlHandler(receiver: ShowPhotosUrlHandler.ResultReceiver) :
    BaseUrlHandler<ShowPhotosUrlHandler.ResultReceiver>(receiver) {

    companion object {
        private val logger = Log.getLog(ShowPhotosUrlHandler::class.java)
    }

    override fun handleUrl(urlString: String) {
        try {
            val uri = Uri.parse(urlString)
            // Getters run left to right, so a missing uidl fails before meta_type is even read.
            receiver.onShowPhotos(getMsgUidl(uri), getMetaType(uri), getMetaIndex(uri), getPhotoIndex(uri))
        } catch (e: Exception) {
            logger.e("Failed to process url!", e)
        }
    }

    private fun getMsgUidl(uri: Uri): String {
        return uri.getQueryParameter("uidl") ?: throw IllegalArgumentException("MSG ID is null!")
    }

    private fun getMetaType(uri: Uri): MailPaymentsMeta.Type {
        val string = uri.getQueryParameter("meta_type") ?: throw IllegalArgumentException("Meta type is null!")
        return MailPaymentsMeta.Type.fromJsonValue(string) ?: throw IllegalStateException("Invalid meta type: $string")
    }

    private fun getMetaIndex(uri: Uri): Int {
        // toInt throws NumberFormatException on a value like 1.5, which, unlike in getPhotoIndex,
        // aborts the whole call.
        return uri.getQueryParameter("meta_index")?.toInt() ?: throw IllegalArgumentException("Meta index is null!")
    }

    // A malformed index falls back to the first photo; a missing one stays null
    private fun getPhotoIndex(uri: Uri): Int? {
        return try {
            val string = uri.getQueryParameter("photo_index")
            // An overflowing value such as 99999999999 also throws NumberFormatException and so
            // yields 0.
            string?.toInt()
        } catch (e: NumberFormatException) {
            0
        }
    }

    override fun getUrlPrefix(): String {
        return "internal-api://payment/show/photos"
    }

    interface ResultReceiver {
        fun onShowPhotos(msgId: String, metaType: MailPaymentsMeta.Type, metaIndex: Int, photoIndex: Int?)
    }
}
