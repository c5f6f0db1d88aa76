/*
 * Shows the notification built from CallerIdentNotificationParams for an identified caller.
 */
package ru.pelraro.calleridentification.notification

import android.content.Context

interface CallerIdentNotificationManager {

    fun showNotification(context: Context, params: CallerIdentNotificationParams)

}
