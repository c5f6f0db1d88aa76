package ru.pelraro.ui.webview.handler

import android.net.Uri
import ru.pelraro.util.log.Level
import ru.pelraro.util.log.Log
import ru.pelraro.util.log.LogConfig

@LogConfig(logLevel = Level.D, logTag = "BarcodeScannerUrlHandler")
class BarcodeScannerUrlHandler(receiver: BarcodeScannerUrlHandler.ResultReceiver) :
    BaseUrlHandler<BarcodeScannerUrlHandler.ResultReceiver>(receiver) {

    companion object {
        private val logger = Log.getLog(BarcodeScannerUrlHandler::class.java)
    }

    override fun handleUrl(urlString: String) {
        logger.i("URL has been handled!")
        try {
            val uri = Uri.parse(urlString)
            val callbackUrl = uri.getQueryParameter("x-callback")
            // isNullOrBlank also rejects an empty or whitespace-only x-callback, so a value like
            // x-callback=%20 stops here too.
            if (callbackUrl.isNullOrBlank()) {
                logger.w("Callback URL is missing!")
                return
            }
            val targetParamName = uri.getQueryParameter("result")
            if (targetParamName.isNullOrBlank()) {
                logger.w("Target param name is missing!")
                return
            }
            // Optional: a missing x-callback-help is forwarded as null and does not end the call.
            val helpUrl = uri.getQueryParameter("x-callback-help")
            receiver.onScanResult(callbackUrl, targetParamName, helpUrl)
        } catch (e: Exception) {
            logger.e("Failed to process URL", e)
        }
    }

    override fun getUrlPrefix(): String {
        return "internal-api://qr/scan"
    }

    interface ResultReceiver {
        fun onScanResult(callbackUrl: String, targetParamName: String, helpUrl: String?)
    }
}
