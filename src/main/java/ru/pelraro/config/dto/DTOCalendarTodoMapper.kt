/*
 * Converts the calendar and tasks section of the server configuration into app settings, copying
 * each flag and URL and compiling the critical URLs into patterns.
 */
package ru.pelraro.config.dto

import java.util.regex.Pattern

import ru.pelraro.config.Configuration
import ru.pelraro.mailapp.DTOConfiguration

internal class DTOCalendarTodoMapper : DTOMapper<DTOConfiguration.Config.CalendarTodo, Configuration.CalendarTodoConfig> {

    override fun map(from: DTOConfiguration.Config.CalendarTodo): Configuration.CalendarTodoConfig {
        // Each criticalUrls string goes through Pattern.compile, so one malformed expression
        // throws and fails the whole mapping, while an empty list gives no patterns.
        return Configuration.CalendarTodoConfig(
                isTasksEnabled = from.isTasksEnabled,
                tasksUrl = from.tasksUrl,
                isOpenTasksInSeparateTask = from.isOpenTasksInSeparateTask,
                isCalendarEnabled = from.isCalendarEnabled,
                calendarUrl = from.calendarUrl,
                isOpenCalendarInSeparateTask = from.isOpenCalendarInSeparateTask,
                urls = from.criticalUrls.map { Pattern.compile(it) },
        )
    }
}
