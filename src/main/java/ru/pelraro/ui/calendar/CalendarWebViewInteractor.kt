package ru.pelraro.ui.calendar

import ru.pelraro.ui.webview.WebViewInteractor

/**
 * Drives the calendar web app: commands go to the page, its answers come back as listeners' calls.
 */
interface CalendarWebViewInteractor : WebViewInteractor {
    fun openDay(timestamp: Long)
    fun openMonth()
    fun openAgenda()
    fun openSettings()
    fun openTasks()
    fun createEvent()
    fun createTask()
    fun openCalendar()
    fun goBack()
    fun sendAppParams(params: Map<String, String>)
    fun setOnBackResultListener(listener: (Boolean) -> Unit)
    fun setOnDateChangedListener(listener: (Long) -> Unit)
    fun setOnStateChangedListener(listener: (CalendarRouterState) -> Unit)
    fun setOnErrorListener(listener: (String, String) -> Unit)
    fun setOnAppLoadedListener(listener: () -> Unit)
}
