/*
 * Always builds NotificationChannels on the application context, so no activity is held.
 */
package ru.pelraro.util.push

import android.content.Context

object NotificationChannelsCompat {
    @JvmStatic
    fun from(context: Context): NotificationChannels = NotificationChannels(context.applicationContext)
}
