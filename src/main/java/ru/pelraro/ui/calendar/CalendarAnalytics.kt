/*
 * Gives the calendar screen named event methods, each forwarding one call with no arguments to a
 * MailAppAnalytics instance.
 */
package ru.pelraro.ui.calendar

import android.content.Context

import ru.pelraro.analytics.MailAppAnalytics
import ru.pelraro.analytics.MailAppDependencies

class CalendarAnalytics(context: Context) {

    /**
     * Resolved once at construction from the context, so every event from one instance goes to the
     * same analytics object.
     */
    private val analytics: MailAppAnalytics = MailAppDependencies.analytics(context)

    fun trackCalendarStarted() {
        analytics.onCalendarStarted()
    }

    fun trackTodoStarted() {
        analytics.onTodoStarted()
    }

    fun trackDateSelected() {
        analytics.onDateSelected()
    }

    fun trackDayViewOpened() {
        analytics.onOpenDayView()
    }

    fun trackMonthViewOpened() {
        analytics.onOpenMonthView()
    }

    fun trackAgendaViewOpened() {
        analytics.onOpenAgendaView()
    }

    fun trackSettingsOpened() {
        analytics.onOpenSettingsView()
    }

    fun trackTasksOpened() {
        analytics.onOpenTasksView()
    }

    fun trackNewEventOpened() {
        analytics.onOpenNewEventView()
    }

    fun trackNewTaskOpened() {
        analytics.onOpenNewTaskView()
    }

    fun trackCalendarViewOpened() {
        analytics.onOpenCalendarView()
    }

    fun trackErrorViewShown() {
        analytics.onErrorViewShown()
    }

    fun trackForceExit() {
        analytics.onForceExit()
    }

    /**
     * Unlike its siblings it lacks the track prefix, but it likewise only forwards, here to
     * reload.
     */
    fun reloadPage() {
        analytics.reload()
    }

    fun trackCalendarAppLoaded() {
        analytics.onCalendarAppLoaded()
    }
}
