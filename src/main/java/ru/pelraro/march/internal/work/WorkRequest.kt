package ru.pelraro.march.internal.work

import androidx.work.BackoffPolicy
import androidx.work.Worker
import java.util.concurrent.TimeUnit

/**
 * A periodic background work for [WorkScheduler], known by its tag: the worker class, when it
 * first runs, how often, how it backs off, and what it needs.
 */
class WorkRequest private constructor(builder: Builder) {

    val workerClass: Class<out Worker> = builder.workerClass
    val tag: String = builder.tag
    val constraints: Constraints = builder.constraints
    val existingWorkRule: ExistingWorkRule = builder.existingWorkRule
    val initialDelayMillis: Long = builder.initialDelayMillis
    val periodMillis: Long = builder.periodMillis
    val backoffPolicy: BackoffPolicy = builder.backoffPolicy
    val backoffDelayMillis: Long = builder.backoffDelayMillis

    enum class Constraints {
        NONE,
        /** Runs only while a network is connected. */
        NETWORK
    }

    enum class ExistingWorkRule {
        /** A scheduled work with the same tag stays. */
        KEEP,
        /** A scheduled work with the same tag is replaced. */
        REPLACE
    }

    class Builder(internal val workerClass: Class<out Worker>, internal val tag: String) {
        internal var constraints = Constraints.NONE
        internal var existingWorkRule = ExistingWorkRule.KEEP
        internal var initialDelayMillis = 0L
        internal var periodMillis = 0L
        internal var backoffPolicy = BackoffPolicy.EXPONENTIAL
        internal var backoffDelayMillis = TimeUnit.SECONDS.toMillis(30)

        fun setConstraints(constraints: Constraints) = apply { this.constraints = constraints }

        fun setExistingWorkRule(rule: ExistingWorkRule) = apply { existingWorkRule = rule }

        fun setInitialDelay(delay: Long, unit: TimeUnit) = apply { initialDelayMillis = unit.toMillis(delay) }

        fun setPeriod(period: Long, unit: TimeUnit) = apply { periodMillis = unit.toMillis(period) }

        fun setBackoffCriteria(policy: BackoffPolicy, delay: Int, unit: TimeUnit) = apply {
            backoffPolicy = policy
            backoffDelayMillis = unit.toMillis(delay.toLong())
        }

        fun build(): WorkRequest = WorkRequest(this)
    }
}
