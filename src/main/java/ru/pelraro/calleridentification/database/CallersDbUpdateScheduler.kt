/*
 * Manages the one periodic background job, identified by TAG, that refreshes the callers database,
 * and keeps the chosen period in CallersDbStateHandler so later calls can tell whether anything
 * changed. schedule builds and submits a new request only when the period differs from the stored
 * one. cancel removes the job and clears the period, and reschedule applies a new period only
 * while a schedule exists.
 */
package ru.pelraro.calleridentification.database

import android.content.Context
import androidx.work.BackoffPolicy
import java.util.concurrent.TimeUnit
import ru.pelraro.march.internal.work.WorkRequest
import ru.pelraro.march.internal.work.WorkScheduler
import ru.pelraro.util.log.Level
import ru.pelraro.util.log.Log
import ru.pelraro.util.log.LogConfig
import ru.pelraro.utils.Locator

@LogConfig(logLevel = Level.D, logTag = "CallersDbUpdateScheduler")
class CallersDbUpdateScheduler private constructor(private val context: Context) {

    private val stateHandler = CallersDbStateHandler(context)

    fun schedule(period: Int) {
        log.d("scheduleUpdate")
        if (stateHandler.isPeriodDifferent(period)) {
            stateHandler.setPeriod(period)
            // The delay counts from the last successful update, so an update 20 hours ago with
            // period 24 gives a 4-hour initial delay instead of restarting the full wait.
            val delay = stateHandler.hoursUntilNextUpdate(period)
            // REPLACE swaps out any earlier job with the same tag; the job needs network and, on
            // retry, backs off exponentially starting from one hour.
            val request = WorkRequest.Builder(CallersDbUpdateWorker::class.java, TAG)
                    .setConstraints(WorkRequest.Constraints.NETWORK)
                    .setExistingWorkRule(WorkRequest.ExistingWorkRule.REPLACE)
                    .setInitialDelay(delay, TimeUnit.HOURS)
                    .setPeriod(period.toLong(), TimeUnit.HOURS)
                    .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 1, TimeUnit.HOURS)
                    .build()
            Locator.locate(context, WorkScheduler::class.java).schedule(request)
            log.i("Update scheduled with period $period hours and initial delay $delay hours")
        } else {
            log.i("Current update schedule is actual")
        }
    }

    fun cancel() {
        if (stateHandler.isPeriodSet) {
            Locator.locate(context, WorkScheduler::class.java).cancel(TAG)
            stateHandler.clearPeriod()
            log.i("Periodic update cancelled")
        } else {
            log.d("Periodic update has already been cancelled")
        }
    }

    fun reschedule(period: Int) {
        if (stateHandler.isPeriodSet) {
            schedule(period)
        } else {
            log.d("Period won't be changed: update is not scheduled")
        }
    }

    companion object {

        private val log = Log.getLog(CallersDbUpdateScheduler::class.java)

        private const val TAG = "CallersDbUpdateWorker"

        @JvmStatic
        fun create(context: Context): CallersDbUpdateScheduler {
            return CallersDbUpdateScheduler(context)
        }
    }
}
