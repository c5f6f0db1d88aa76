/*
 * Parses a payment status update (message uidl, meta type, meta index and status) from the URL and
 * delivers it in one receiver call. Each getter throws on a missing or unparsable value and the
 * catch in handleUrl logs it, so the receiver gets all four values or nothing.
 */
package ru.pelraro.ui.webview.handler

import android.net.Uri
import ru.pelraro.logic.content.MailPaymentsMeta
import ru.pelraro.util.log.Level
import ru.pelraro.util.log.Log
import ru.pelraro.util.log.LogConfig

@LogConfig(logLevel = Level.D, logTag = "PaymentStatusChangedUrlHandler")
class PaymentStatusChangedUrlHandler(receiver: PaymentStatusChangedUrlHandler.ResultReceiver) :
    BaseUrlHandler<PaymentStatusChangedUrlHandler.ResultReceiver>(receiver) {

    companion object {
        private val logger = Log.getLog(PaymentStatusChangedUrlHandler::class.java)
    }

    override fun handleUrl(urlString: String) {
        try {
            val uri = Uri.parse(urlString)
            // Arguments are evaluated left to right, so the first failing getter, in the order
            // uidl, meta_type, meta_index, status, ends the call.
            receiver.onPaymentStatusChanged(getMsgUidl(uri), getMetaType(uri), getMetaIndex(uri), getPaymentStatus(uri))
        } catch (e: Exception) {
            logger.e("Failed to process url!", e)
        }
    }

    private fun getMsgUidl(uri: Uri): String {
        return uri.getQueryParameter("uidl") ?: throw IllegalArgumentException("MSG ID is null!")
    }

    private fun getMetaType(uri: Uri): MailPaymentsMeta.Type {
        val string = uri.getQueryParameter("meta_type") ?: throw IllegalArgumentException("Meta type is null!")
        // A present but unrecognised meta_type fails here, unlike status below.
        return MailPaymentsMeta.Type.fromJsonValue(string) ?: throw IllegalStateException("Invalid meta type: $string")
    }

    private fun getMetaIndex(uri: Uri): Int {
        // A non-numeric value such as meta_index=abc throws NumberFormatException from toInt,
        // which the handleUrl catch also logs.
        return uri.getQueryParameter("meta_index")?.toInt() ?: throw IllegalArgumentException("Meta index is null!")
    }

    /**
     * Unlike meta_type, an unknown status value is passed on as DEFAULT; only a missing status fails.
     */
    private fun getPaymentStatus(uri: Uri): MailPaymentsMeta.Status? {
        val string = uri.getQueryParameter("status") ?: throw IllegalArgumentException("Status is null!")
        return MailPaymentsMeta.Status.fromJsonValue(string)
    }

    override fun getUrlPrefix(): String {
        return "internal-api://payment/update"
    }

    interface ResultReceiver {
        fun onPaymentStatusChanged(msgId: String, metaType: MailPaymentsMeta.Type, metaIndex: Int, status: MailPaymentsMeta.Status?)
    }
}
