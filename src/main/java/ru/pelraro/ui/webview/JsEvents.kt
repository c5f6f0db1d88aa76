package ru.pelraro.ui.webview

import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface
import ru.pelraro.config.WebViewEventsConfig
import ru.pelraro.util.log.Log

/**
 * The events that a page posts to the app through `window.<NAME>.postEvent(name, value)`; each one
 * goes, on the main thread, to the listeners subscribed to its name.
 */
class JsEvents {

    private val listeners = HashMap<String, MutableList<(String) -> Unit>>()
    private val mainHandler = Handler(Looper.getMainLooper())
    var config: WebViewEventsConfig? = null

    fun subscribe(name: String, listener: (String) -> Unit) {
        listeners.getOrPut(name) { ArrayList() }.add(listener)
    }

    @JavascriptInterface
    fun postEvent(name: String, value: String) {
        if (config?.isLoggingEnabled == true) {
            LOG.d("web view event $name: $value")
        }
        mainHandler.post { listeners[name]?.toList()?.forEach { it(value) } }
    }

    companion object {
        const val NAME = "MailApp"
        private val LOG = Log.getLog(JsEvents::class.java)
    }
}
