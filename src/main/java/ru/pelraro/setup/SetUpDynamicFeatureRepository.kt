/*
 * Setup step for the dynamic feature repository. The base class receives the service type, and
 * createService builds the repository from the application context plus the notification channel
 * helper created for that context.
 */
package ru.pelraro.setup

import android.content.Context
import ru.pelraro.MailApplication
import ru.pelraro.dynamicfeature.DynamicFeatureRepository
import ru.pelraro.util.push.NotificationChannelsCompat

class SetUpDynamicFeatureRepository : SetUpService(DynamicFeatureRepository::class.java) {

    override fun createService(application: MailApplication) = createDynamicFeatureRepository(application)

    fun createDynamicFeatureRepository(application: MailApplication): DynamicFeatureRepository {
        val channels = NotificationChannelsCompat.from(application.applicationContext)
        val context: Context = application
        return DynamicFeatureRepository(context, channels)
    }
}
