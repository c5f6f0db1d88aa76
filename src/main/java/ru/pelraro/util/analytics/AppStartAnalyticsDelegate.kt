/*
 * Each track method makes one call on an Events implementation that AnalyticsProvider builds for
 * the context.
 */
package ru.pelraro.util.analytics

import android.content.Context
import ru.pelraro.analytics.AnalyticsProvider

/**
 * Reports how sending the app-start statistic goes, as analytics events.
 */
class AppStartAnalyticsDelegate(context: Context) {

    enum class SendReason { INITIAL, RETRY }

    enum class ErrorReason { RETRY_LIMIT, ERROR, CANCELLED, EXCEPTION }

    interface Events {
        fun appStartSendStart(reason: String)
        fun appStartSendSkipped()
        fun appStartSendSuccess()
        fun appStartSendError(reason: String)
    }

    private val events = AnalyticsProvider.forClass(Events::class.java, context)

    /**
     * The enum constant's name is sent as the reason, so RETRY is reported as "RETRY", and
     * renaming a constant changes what analytics receives.
     */
    fun trackSendStart(reason: SendReason) = events.appStartSendStart(reason.name)

    fun trackSendSkipped() = events.appStartSendSkipped()

    fun trackSendSuccess() = events.appStartSendSuccess()

    fun trackSendError(reason: ErrorReason) = events.appStartSendError(reason.name)
}
