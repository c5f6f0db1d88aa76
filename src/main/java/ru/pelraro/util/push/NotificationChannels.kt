package ru.pelraro.util.push

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import com.my.mail.R

/**
 * The app's notification channels (Android 8+; nothing to create before it).
 */
class NotificationChannels(private val context: Context) {

    /** The channel of the assistant module's player notification. */
    fun initMarusiaChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                MARUSIA_CHANNEL_ID,
                context.getString(R.string.marusia_notification_channel_name),
                NotificationManager.IMPORTANCE_LOW
            )
            context.getSystemService(NotificationManager::class.java)?.createNotificationChannel(channel)
        }
    }

    private companion object {
        const val MARUSIA_CHANNEL_ID = "marusia"
    }
}
