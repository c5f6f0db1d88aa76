/*
 * Inflates the calendar's bottom bar into a container and routes each button's click to the
 * matching presenter method. attach must run before any other call, because show, hide and the
 * action toggles use the views it sets. The month, agenda and new-event buttons form a group that
 * can be hidden while the rest of the bar stays. reset shows both the bar and that group again.
 */
package ru.pelraro.ui.calendar

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.my.mail.R

/**
 * The calendar's bottom bar: calendar, month, agenda, tasks, new event, new task, settings. The
 * calendar's own actions (month, agenda, new event) hide in tasks.
 */
class BottomBarDelegate(private val activity: Activity, private val presenter: CalendarPresenter) {

    private lateinit var bar: View
    private lateinit var actions: List<View>

    fun attach(container: ViewGroup) {
        bar = activity.layoutInflater.inflate(R.layout.calendar_bottom_bar, container, false)
        container.addView(bar)
        val clicks = mapOf(
                R.id.calendar_bar_calendar to presenter::onCalendarClicked,
                R.id.calendar_bar_month to presenter::onMonthClicked,
                R.id.calendar_bar_agenda to presenter::onAgendaClicked,
                R.id.calendar_bar_tasks to presenter::onTasksClicked,
                R.id.calendar_bar_new_event to presenter::onNewEventClicked,
                R.id.calendar_bar_new_task to presenter::onNewTaskClicked,
                R.id.calendar_bar_settings to presenter::onSettingsClicked)
        // Each pair holds a bound presenter reference, so a click calls that presenter directly.
        // Every id must exist in the inflated layout.
        clicks.forEach { (id, action) -> bar.findViewById<View>(id).setOnClickListener { action() } }
        // These three views are collected once here; showActions and hideActions toggle only them.
        actions = listOf(R.id.calendar_bar_month, R.id.calendar_bar_agenda, R.id.calendar_bar_new_event).map { bar.findViewById(it) }
    }

    fun show() {
        bar.visibility = View.VISIBLE
    }

    fun hide() {
        bar.visibility = View.GONE
    }

    fun showActions() = actions.forEach { it.visibility = View.VISIBLE }

    fun hideActions() = actions.forEach { it.visibility = View.GONE }

    fun reset() {
        show()
        showActions()
    }
}
