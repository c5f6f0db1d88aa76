/*
 * Before each post, creates the caller channel on Android 8 and later, then builds the
 * notification from the params' title and text and posts it. Creating a channel whose id already
 * exists keeps that channel and only refreshes its name, so doing it on every call does no harm.
 */
package ru.pelraro.util.push

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.my.mail.R
import ru.pelraro.calleridentification.notification.CallerIdentNotificationManager
import ru.pelraro.calleridentification.notification.CallerIdentNotificationParams

/**
 * Posts the missed-call notification with the caller's name on its own channel; each call gets
 * the same id, so a newer missed call replaces the older one.
 */
class CallerIdentNotificationManagerImpl : CallerIdentNotificationManager {

    override fun showNotification(context: Context, params: CallerIdentNotificationParams) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                CHANNEL_ID, context.getString(R.string.caller_ntf_channel), NotificationManager.IMPORTANCE_DEFAULT
            )
            context.getSystemService(NotificationManager::class.java)?.createNotificationChannel(channel)
        }
        // setAutoCancel dismisses the notification when it is tapped; before Android 8 the builder
        // ignores the channel id.
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_caller_ident_notification)
            .setContentTitle(params.title)
            .setContentText(params.text)
            .setAutoCancel(true)
            .build()
        NotificationManagerCompat.from(context).notify(NOTIFICATION_ID, notification)
    }

    companion object {
        /**
         * Public so other code can use the same channel; changing the id would add a new channel
         * in the system settings.
         */
        const val CHANNEL_ID = "caller_identification"
        private const val NOTIFICATION_ID = 0x0CA11E
    }
}
