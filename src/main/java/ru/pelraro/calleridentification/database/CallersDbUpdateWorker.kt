/*
 * Carries out one run of the periodic callers database update. It skips the work when the stored
 * data is still fresh and gives up once the attempt counter hits the retry limit. Otherwise it
 * uses UpdateSynchronizer as a preferences-based lock, so overlapping runs retry instead of
 * updating twice. The update itself runs as CallersDbUpdateCommand through the RequestArbiter, and
 * only a successful result stamps the update time.
 */
package ru.pelraro.calleridentification.database

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import ru.pelraro.arbiter.RequestArbiter
import ru.pelraro.mailbox.cmd.ExecutionResult
import ru.pelraro.util.log.Level
import ru.pelraro.util.log.Log
import ru.pelraro.util.log.LogConfig
import ru.pelraro.utils.Locator

@LogConfig(logLevel = Level.D, logTag = "CallersDbUpdateWorker")
class CallersDbUpdateWorker(private val context: Context,
                            private val workerParams: WorkerParameters) : Worker(context, workerParams) {

    override fun doWork(): Result {
        log.i("Started scheduled callers database update work (attempt number ${workerParams.runAttemptCount})")

        val result: Result
        if (CallersDbStateHandler(context).isUpToDate) {
            log.i("Database won't be updated: already uptodate")
            result = Result.success()
        } else if (workerParams.runAttemptCount == MAX_UPDATE_RETRIES + 1) {
            log.w("Database won't be updated: retry limit reached")
            result = Result.failure()
        } else {
            val synchronizer = UpdateSynchronizer.create(context)
            if (synchronizer.isUpdateInProgress) {
                log.i("Database is currently being updated, will retry later")
                result = Result.retry()
            } else {
                synchronizer.markUpdateStarted()
                val cmdResult = CallersDbUpdateCommand(context).execute(Locator.locate(context, RequestArbiter::class.java)).obtainResult()
                // The marker is cleared before the result is examined, so a failed update does not
                // block the next attempt.
                synchronizer.markUpdateFinished()
                // Both a failed execution and an error result lead to retry, which relies on the
                // request's backoff.
                if (cmdResult is ExecutionResult.Success) {
                    if (cmdResult.value.isSuccess()) {
                        log.i("Database updated successfully")
                        CallersDbStateHandler(context).markUpdated()
                        result = Result.success()
                    } else {
                        log.w("Errors occurred during database update")
                        result = Result.retry()
                    }
                } else {
                    log.w("Errors occurred during database update")
                    result = Result.retry()
                }
            }
        }
        return result
    }

    companion object {
        private val log = Log.getLog(CallersDbUpdateWorker::class.java)

        private const val MAX_UPDATE_RETRIES = 5
    }
}
