package ru.pelraro.setup

import ru.pelraro.MailApplication
import ru.pelraro.analytics.AnalyticsProvider
import ru.pelraro.analytics.AuthenticatorAnalyticsImpl
import ru.pelraro.analytics.MailAnalytics
import ru.pelraro.auth.Analytics

/** Registers the sign-in screens' analytics, which report to the app's MailAnalytics. */
class SetUpAuthAnalytics : SetUpService(Analytics::class.java) {
    override fun createService(application: MailApplication): Any =
        AuthenticatorAnalyticsImpl(AnalyticsProvider.forClass(MailAnalytics::class.java, application))
}
