package ru.pelraro.ui.webview.handler

import android.net.Uri
import java.net.URLDecoder
import ru.pelraro.util.log.Level
import ru.pelraro.util.log.Log
import ru.pelraro.util.log.LogConfig

@LogConfig(logLevel = Level.D, logTag = "SaveFileUrlHandler")
class SaveFileUrlHandler(receiver: SaveFileUrlHandler.ResultReceiver) :
    BaseUrlHandler<SaveFileUrlHandler.ResultReceiver>(receiver) {

    companion object {
        private val logger = Log.getLog(SaveFileUrlHandler::class.java)
    }

    override fun handleUrl(urlString: String) {
        try {
            val uri = Uri.parse(urlString)
            val encodedUrl = uri.getQueryParameter("url") ?: throw IllegalStateException("Parameter url is missing!")
            // A second decode after getQueryParameter; a bad escape such as %zz makes URLDecoder
            // throw IllegalArgumentException, which the catch below logs.
            val linkToSave = URLDecoder.decode(encodedUrl, "UTF-8")
            receiver.onSaveFile(linkToSave)
        } catch (e: Exception) {
            logger.e("Failed to process url!", e)
        }
    }

    override fun getUrlPrefix(): String {
        return "internal-api://open/file"
    }

    interface ResultReceiver {
        fun onSaveFile(url: String)
    }
}
