package ru.pelraro.ui

import android.app.Activity
import android.content.Intent
import ru.pelraro.config.ConfigurationRepository
import ru.pelraro.ui.calendar.CalendarActivity
import ru.pelraro.ui.webview.AbstractAuthorizedWebViewActivity

/**
 * Opens the tasks: the calendar screen on the configuration's tasks page, in tasks mode.
 */
object TodoUtils {
    @JvmStatic
    fun startTodo(activity: Activity) {
        val url = ConfigurationRepository.from(activity).configuration.calendarTodoConfig.tasksUrl
        activity.startActivity(Intent(activity, CalendarActivity::class.java)
                .putExtra(AbstractAuthorizedWebViewActivity.EXTRA_URL, url)
                .putExtra("EXTRA_OPEN_TODO", true))
    }
}
