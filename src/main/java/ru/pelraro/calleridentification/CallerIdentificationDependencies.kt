/*
 * Gives caller identification code one place to fetch its collaborators from the application's
 * Locator. Each getter uses !!, so a missing registration throws NullPointerException at call time
 * instead of returning null.
 */
package ru.pelraro.calleridentification

import android.content.Context
import ru.pelraro.calleridentification.notification.CallerIdentNotificationManager
import ru.pelraro.calleridentification.sdk.CallerIdentificationSdk
import ru.pelraro.calleridentification.sdk.CallerIdentificationTokenRequester
import ru.pelraro.utils.Locator

class CallerIdentificationDependencies(context: Context) {

    private val locator = Locator.from(context)

    fun getAnalytics() = locator.locate(CallerIdentificationAnalytics::class.java)!!

    fun getSdk() = locator.locate(CallerIdentificationSdk::class.java)!!

    fun getNotificationManager() = locator.locate(CallerIdentNotificationManager::class.java)!!

    fun getTokenRequester() = locator.locate(CallerIdentificationTokenRequester::class.java)!!

}
