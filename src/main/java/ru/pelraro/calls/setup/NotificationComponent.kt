/*
 * Produces no value; building it only creates the call notification channel for the application.
 */
package ru.pelraro.calls.setup

import android.app.Application
import ru.pelraro.calls.notification.CallNotificationChannelsCompat
import ru.pelraro.march.internal.dependency.ModuleComponent

class NotificationComponent : ModuleComponent<Unit>() {
    override fun create(host: Application) {
        CallNotificationChannelsCompat(host).createChannel()
    }
}
