/*
 * Takes the link to open from the url query parameter, decodes it and passes it to the receiver; a
 * missing or malformed parameter is logged and the receiver is not called.
 */
package ru.pelraro.ui.webview.handler

import android.net.Uri
import java.net.URLDecoder
import ru.pelraro.util.log.Level
import ru.pelraro.util.log.Log
import ru.pelraro.util.log.LogConfig

@LogConfig(logLevel = Level.D, logTag = "OpenLinkUrlHandler")
class OpenLinkUrlHandler(receiver: OpenLinkUrlHandler.ResultReceiver) :
    BaseUrlHandler<OpenLinkUrlHandler.ResultReceiver>(receiver) {

    companion object {
        private val logger = Log.getLog(OpenLinkUrlHandler::class.java)
    }

    override fun handleUrl(urlString: String) {
        try {
            val uri = Uri.parse(urlString)
            val encodedUrl = uri.getQueryParameter("url") ?: throw IllegalStateException("Parameter url is missing!")
            val linkToOpen = URLDecoder.decode(encodedUrl, "UTF-8")
            receiver.onOpenLink(linkToOpen)
        } catch (e: Exception) {
            logger.e("Failed to process url!", e)
        }
    }

    override fun getUrlPrefix(): String {
        return "internal-api://open/link"
    }

    interface ResultReceiver {
        fun onOpenLink(url: String)
    }
}
