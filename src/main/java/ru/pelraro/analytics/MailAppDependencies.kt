package ru.pelraro.analytics

import android.content.Context

/**
 * The mail app's shared dependencies reachable from any screen.
 */
object MailAppDependencies {

    @JvmStatic
    fun analytics(context: Context?): MailAppAnalytics = AnalyticsProvider.forClass(MailAppAnalytics::class.java, context)
}
