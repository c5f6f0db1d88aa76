/*
 * Registers caller-identification services in the Locator during synchronous setup. On the
 * asynchronous path it waits for the actual configuration before acting on it. The notification
 * manager and analytics are created eagerly. The SDK and token requester are registered through
 * LazyInitialisable factories, whose create() builds the implementation. Once the configuration
 * manager reports that waiting is done, the caller-identification config decides one of two
 * outcomes: the callers database update is rescheduled with the configured period, or caller
 * identification is disabled.
 */
package ru.pelraro.setup

import android.content.Context
import ru.pelraro.MailApplication
import ru.pelraro.analytics.AnalyticsProvider
import ru.pelraro.analytics.CallerIdentificationAnalyticsImpl
import ru.pelraro.analytics.MailAnalytics
import ru.pelraro.calleridentification.CallerIdentification
import ru.pelraro.calleridentification.CallerIdentificationAnalytics
import ru.pelraro.calleridentification.database.CallersDbUpdateScheduler
import ru.pelraro.calleridentification.notification.CallerIdentNotificationManager
import ru.pelraro.calleridentification.sdk.CallerIdentificationSdk
import ru.pelraro.calleridentification.sdk.CallerIdentificationSdkImpl
import ru.pelraro.calleridentification.sdk.CallerIdentificationTokenRequester
import ru.pelraro.config.ConfigurationRepository
import ru.pelraro.config.InitConfigurationRepoManager
import ru.pelraro.logic.content.impl.CallerIdentificationTokenRequesterImpl
import ru.pelraro.util.push.CallerIdentNotificationManagerImpl
import ru.pelraro.utils.Locator

class SetUpCallerIdentification : SetUpAsync() {

    override fun setUp(app: MailApplication) {
        // Registration runs directly in setUp, before super.setUp(app), so the instances are in
        // the Locator ahead of anything the base setup starts.
        registerInstances(app)
        super.setUp(app)
    }

    private fun registerInstances(context: Context) {
        Locator.from(context).register(CallerIdentNotificationManager::class.java, CallerIdentNotificationManagerImpl())
        Locator.from(context).register(
                CallerIdentificationAnalytics::class.java,
                CallerIdentificationAnalyticsImpl(AnalyticsProvider.forClass(MailAnalytics::class.java, context))
        )
        Locator.from(context).registerLazy(
                CallerIdentificationSdk::class.java,
                object : Locator.LazyInitialisable<CallerIdentificationSdk> {
                    // Uses the context passed to registerInstances; the SDK is constructed only
                    // when create() is called.
                    override fun create() = createSdk()

                    private fun createSdk() = CallerIdentificationSdkImpl(context)
                }
        )
        Locator.from(context).registerLazy(
                CallerIdentificationTokenRequester::class.java,
                object : Locator.LazyInitialisable<CallerIdentificationTokenRequester> {
                    override fun create() = createTokenRequester()

                    private fun createTokenRequester() = CallerIdentificationTokenRequesterImpl(context)
                }
        )
    }

    override fun setUpAsync(app: MailApplication) {
        // Nothing is decided here; the work happens later, in the listener, after the
        // configuration wait is done.
        processScheduledUpdate(app)
    }

    private fun processScheduledUpdate(context: Context) {
        InitConfigurationRepoManager.from(context)
                .addListener(object: InitConfigurationRepoManager.LoadActualConfigurationListener {
                    // The configuration is read inside the callback, so the values used are the
                    // ones present when waiting finished, not at registration.
                    override fun onWaitingDone() {
                        val configuration = ConfigurationRepository.from(context).configuration
                        val verificationSettings = configuration.callerIdentificationConfig
                        // Created on every run, but used only in the disabled branch.
                        val callerIdent = CallerIdentification(context)
                        // When enabled, the configured period is applied to the database updates
                        // of a user who turned them on; otherwise caller identification is turned
                        // off. Each time this runs, it takes one of these two paths.
                        if (verificationSettings.isNotificationEnabled) {
                            CallersDbUpdateScheduler.create(context).reschedule(verificationSettings.updatePeriod)
                        } else {
                            callerIdent.disable()
                        }
                    }
                })
    }
}
