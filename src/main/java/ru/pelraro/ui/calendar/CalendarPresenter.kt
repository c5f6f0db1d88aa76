/*
 * Declares what the calendar screen's presenter handles: bar and toolbar clicks, back, date picks,
 * time sync, reload and opening in a browser. It also declares what its view must do: titles, URL
 * and page-load events, the bottom bar and its actions, the error panel and router state changes.
 * Both extend the authorized web view presenter and view.
 */
package ru.pelraro.ui.calendar

import ru.pelraro.ui.webview.AuthorizedWebViewPresenter

interface CalendarPresenter : AuthorizedWebViewPresenter {
    fun onSwitchCalendarClicked()
    fun onBackPressed()
    fun onDateSelected(date: Long)
    fun onTimeSynced()
    fun onMonthClicked()
    fun onAgendaClicked()
    fun onSettingsClicked()
    fun onTasksClicked()
    fun onNewEventClicked()
    fun onNewTaskClicked()
    fun onCalendarClicked()
    fun reload()
    fun getTimestamp(): Long
    fun isCalendarMode(): Boolean
    fun openInBrowser()

    interface View : AuthorizedWebViewPresenter.View {
        fun setTitle(showBack: Boolean, title: String)
        fun onUrlChanged(url: String)
        fun onPageLoaded(url: String)
        fun showBottomBar()
        fun hideBottomBar()
        fun closeScreen()
        fun resetToolbar()
        fun resetState()
        fun onRouterStateChanged(routerState: CalendarRouterState)
        fun showBottomBarActions()
        fun hideBottomBarActions()
        fun showError(title: String, description: String)
        fun hideError()
    }
}
