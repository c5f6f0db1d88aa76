/*
 * Models the screens the web app can report. Each state carries a name used by the page, whether
 * the title shows a date, whether the toolbar is shown, and a title built from a Context.
 * findByJsName maps a page name to one of five fixed states.
 */
package ru.pelraro.ui.calendar

import android.content.Context
import com.my.mail.R

sealed class CalendarRouterState(
    private val jsName: String,
    private val showsDate: Boolean,
    private val showsToolbar: Boolean,
    val titleProvider: Context.() -> String
) {

    val isShowingDate: Boolean
        get() = showsDate

    val isShowingToolbar: Boolean
        get() = showsToolbar

    /**
     * Uses the name custom and is not in the findByJsName list, so a lookup never returns it.
     */
    class Other(showsDate: Boolean, showsToolbar: Boolean, titleProvider: Context.() -> String) :
        CalendarRouterState("custom", showsDate, showsToolbar, titleProvider)

    /**
     * Every calendar screen shows both the date and the toolbar.
     */
    abstract class Calendar(
        jsName: String,
        titleProvider: Context.() -> String
    ) : CalendarRouterState(jsName, true, true, titleProvider)

    object Day : Calendar("day", { getString(R.string.day) })
    object Month : Calendar("month", { getString(R.string.month) })
    object Agenda : Calendar("agenda", { getString(R.string.agenda) })
    object JustCalendar : Calendar("calendar", { getString(R.string.calendar) })

    /**
     * Shows the toolbar but no date.
     */
    object Tasks : CalendarRouterState("tasks", false, true, { getString(R.string.tasks) })

    companion object {

        fun findByJsName(jsName: String): CalendarRouterState? {
            val states = listOf(Day, Month, Agenda, JustCalendar, Tasks)
            // Returns null for unknown names, such as custom.
            return states.find { s -> s.jsName == jsName }
        }
    }
}
