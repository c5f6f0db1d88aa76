package ru.pelraro.logic.navigation

import ru.pelraro.logic.navigation.executor.ActivityContextExecutor

/**
 * What the Navigator resolved a URL to, carried out on an activity.
 */
fun interface NavigatorPendingAction {
    fun execute(executor: ActivityContextExecutor)
}
