/*
 * Turns a WorkRequest into a WorkManager periodic request and enqueues it as unique periodic work
 * named by the request's tag. cancel removes unique work by that same tag.
 */
package ru.pelraro.march.internal.work

import android.content.Context
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import java.util.concurrent.TimeUnit

/**
 * Schedules [WorkRequest]s with WorkManager, as unique periodic works named by their tag.
 */
class WorkScheduler(private val context: Context) {

    fun schedule(request: WorkRequest) {
        // NETWORK maps to a connected network; NONE means no network is required.
        val constraints = androidx.work.Constraints.Builder()
            .setRequiredNetworkType(
                if (request.constraints == WorkRequest.Constraints.NETWORK) NetworkType.CONNECTED else NetworkType.NOT_REQUIRED
            )
            .build()
        // Period, delay and backoff are passed in the milliseconds WorkRequest stores. WorkManager
        // raises a period below its minimum interval to that minimum.
        val work = PeriodicWorkRequest.Builder(request.workerClass, request.periodMillis, TimeUnit.MILLISECONDS)
            .setInitialDelay(request.initialDelayMillis, TimeUnit.MILLISECONDS)
            .setBackoffCriteria(request.backoffPolicy, request.backoffDelayMillis, TimeUnit.MILLISECONDS)
            .setConstraints(constraints)
            .build()
        // REPLACE swaps out any work already scheduled under the tag. KEEP leaves the existing
        // work and drops this one.
        val policy = if (request.existingWorkRule == WorkRequest.ExistingWorkRule.REPLACE)
            ExistingPeriodicWorkPolicy.REPLACE else ExistingPeriodicWorkPolicy.KEEP
        WorkManager.getInstance(context).enqueueUniquePeriodicWork(request.tag, policy, work)
    }

    fun cancel(tag: String) {
        WorkManager.getInstance(context).cancelUniqueWork(tag)
    }
}
