/*
 * The observer for a resolve future runs the result on the executor it was built with. A
 * cancellation does nothing. An error is only logged, so this observer shows the user nothing.
 */
package ru.pelraro.logic.navigation

import ru.pelraro.logic.navigation.executor.ActivityContextExecutor
import ru.pelraro.mailbox.cmd.ObservableFuture
import ru.pelraro.util.log.Log

/**
 * Carries out a resolved navigation on the executor's activity.
 */
class PendingActionObserver(private val executor: ActivityContextExecutor) : ObservableFuture.Observer<NavigatorPendingAction> {

    override fun onDone(result: NavigatorPendingAction) {
        result.execute(executor)
    }

    override fun onCancelled() {
    }

    override fun onError(e: Exception) {
        log.e("Navigation failed", e)
    }

    private companion object {
        val log = Log.getLog(PendingActionObserver::class.java)
    }
}
