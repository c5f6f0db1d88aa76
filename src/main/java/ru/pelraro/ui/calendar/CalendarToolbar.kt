/*
 * Keeps the action bar's title and subtitle in step with the calendar page. A router state
 * supplies the title and whether a date shows; the date itself is read from the presenter's
 * timestamp each time reset runs. The init block wires a toolbar tap that opens a date picker only
 * while a date is showing. It also adds a menu provider to the activity, which must be a MenuHost.
 */
package ru.pelraro.ui.calendar

import android.app.Activity
import android.text.format.DateFormat
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import androidx.appcompat.app.ActionBar
import androidx.core.view.MenuHost
import androidx.core.view.MenuProvider
import androidx.fragment.app.FragmentManager
import com.my.mail.R
import java.util.Date
import ru.pelraro.ui.CustomToolbar
import ru.pelraro.ui.fragments.view.toolbar.base.ToolbarManager
import ru.pelraro.uikit.dialog.DateTimePickerDialog

/**
 * The calendar's toolbar: the page state's title, the current date under it (a tap picks another
 * date) and "open in browser".
 */
class CalendarToolbar(
    private val activity: Activity,
    private val toolbar: CustomToolbar,
    private val toolbarManager: ToolbarManager,
    private val presenter: CalendarPresenter,
    private val actionBar: ActionBar,
    private val fragmentManager: FragmentManager
) {
    private var showsDate = false

    init {
        toolbar.setOnClickListener {
            if (showsDate) {
                // The picker starts at the presenter's current timestamp. The tag lets the
                // fragment manager find the dialog later.
                DateTimePickerDialog.newInstance(presenter.getTimestamp()).show(fragmentManager, DATE_PICKER_TAG)
            }
        }
        (activity as MenuHost).addMenuProvider(object : MenuProvider {
            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                menu.add(Menu.NONE, R.id.calendar_open_in_browser, Menu.NONE, R.string.calendar_open_in_browser)
            }

            override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                // Returning false for any other item leaves it to other menu providers.
                if (menuItem.itemId != R.id.calendar_open_in_browser) return false
                presenter.openInBrowser()
                return true
            }
        })
    }

    fun setTitle(showDate: Boolean, title: String) {
        showsDate = showDate
        actionBar.title = title
        // Recomputes the subtitle right away so that it matches the new showsDate.
        reset()
    }

    /** Shows the presenter's current date under the title, where the state shows dates. */
    fun reset() {
        // The timestamp is taken as epoch milliseconds, since it goes straight into Date. The date
        // is formatted with the device's date-format setting.
        actionBar.subtitle = if (showsDate) DateFormat.getDateFormat(activity).format(Date(presenter.getTimestamp())) else null
    }

    fun clear() {
        showsDate = false
        actionBar.title = null
        actionBar.subtitle = null
    }

    fun applyRouterState(state: CalendarRouterState) {
        // The title is rebuilt from the activity each time a state is applied.
        setTitle(state.isShowingDate, state.titleProvider.invoke(activity))
    }

    companion object {
        const val DATE_PICKER_TAG = "calendar_date_picker"
    }
}
