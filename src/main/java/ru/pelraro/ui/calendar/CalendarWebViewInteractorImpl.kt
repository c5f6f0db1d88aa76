/*
 * Sends each command as a JavaScript call on the page's calendarApp object and turns the page's
 * named events into typed listener calls. Commands go through evaluateJavascript with no result
 * callback. Events arrive as strings through jsEvents, and each setter parses its string before
 * calling the listener.
 */
package ru.pelraro.ui.calendar

import android.webkit.WebView
import org.json.JSONObject
import ru.pelraro.ui.webview.WebViewInteractorImpl

/**
 * Calls the page's `window.calendarApp.<command>(...)` and hears the page's events (BACK_RESULT,
 * DATE_CHANGED, STATE_CHANGED, ERROR, APP_LOADED) through the page events bridge.
 */
class CalendarWebViewInteractorImpl(webView: WebView) : WebViewInteractorImpl(webView), CalendarWebViewInteractor {

    private fun call(command: String, vararg args: Any) {
        // Strings are JSON-quoted so that quotes and backslashes in them stay literal; other
        // values use toString. Example: call("openDay", 42L) runs window.calendarApp.openDay(42).
        val params = args.joinToString(",") { if (it is String) JSONObject.quote(it) else it.toString() }
        webView.evaluateJavascript("window.calendarApp.$command($params)", null)
    }

    override fun openDay(timestamp: Long) = call("openDay", timestamp)
    override fun openMonth() = call("openMonth")
    override fun openAgenda() = call("openAgenda")
    override fun openSettings() = call("openSettings")
    override fun openTasks() = call("openTasks")
    override fun createEvent() = call("createEvent")
    override fun createTask() = call("createTask")
    override fun openCalendar() = call("openCalendar")
    override fun goBack() = call("goBack")
    /**
     * The map becomes JSON text and is then quoted again, so the page receives a string, not an
     * object.
     */
    override fun sendAppParams(params: Map<String, String>) = call("setAppParams", JSONObject(params).toString())

    override fun setOnBackResultListener(listener: (Boolean) -> Unit) =
            jsEvents.subscribe("BACK_RESULT") { listener(it.toBoolean()) }

    override fun setOnDateChangedListener(listener: (Long) -> Unit) =
            jsEvents.subscribe("DATE_CHANGED") { value -> value.toLongOrNull()?.let(listener) }

    override fun setOnStateChangedListener(listener: (CalendarRouterState) -> Unit) =
            jsEvents.subscribe("STATE_CHANGED") { name -> CalendarRouterState.findByJsName(name)?.let(listener) }

    override fun setOnErrorListener(listener: (String, String) -> Unit) = jsEvents.subscribe("ERROR") { value ->
        val json = JSONObject(value)
        listener(json.optString("title"), json.optString("message"))
    }

    override fun setOnAppLoadedListener(listener: () -> Unit) = jsEvents.subscribe("APP_LOADED") { listener() }
}
