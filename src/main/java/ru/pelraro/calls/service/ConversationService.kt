/*
 * Foreground service that keeps the process running and the CPU awake during a call. onCreate
 * shows the call notification and takes a partial wake lock. A STOP_ACTION start command, stop
 * from the bound UI, task removal and onDestroy all lead to stopForegroundAndRelease, which drops
 * the notification and frees the lock. CallBinder hands out the service itself as a
 * ConversationCall, which is how BoundServiceDelegate reaches stop.
 */
package ru.pelraro.calls.service

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder
import android.os.PowerManager
import ru.pelraro.calls.Logger
import ru.pelraro.calls.notification.CallNotificationFactory
import ru.pelraro.calls.setup.CallsScope
import ru.pelraro.march.internal.dependency.LocatorObtainer

internal class ConversationService : Service(), ConversationCall {

    private lateinit var cpuWakelock: PowerManager.WakeLock
    private lateinit var logger: Logger
    private val callBinder = CallBinder()

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // When the service was not running, the start command first creates it, so onCreate takes
        // the lock and this branch frees it right away.
        if (intent?.action == STOP_ACTION) {
            stopForegroundAndRelease()
        }
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onCreate() {
        super.onCreate()
        logger = LocatorObtainer.obtain(this).getHolder(CallsScope::class.java)
            .resolveFromApplication(this.application, Logger::class.java)
            .withTag("ConversationService")
        logger.verbose("onCreate")
        startForeground(1092, CallNotificationFactory(this).createNotification())
        val powerManager = getSystemService(POWER_SERVICE) as PowerManager
        cpuWakelock = powerManager.newWakeLock(WAKE_LOCK_LEVEL, wakelockTag)
        // Acquired with no timeout, so the lock stays held until stopForegroundAndRelease runs.
        cpuWakelock.acquire()
    }

    override fun onBind(intent: Intent): IBinder? {
        return callBinder
    }

    override fun stop() {
        logger.verbose("stopForeground from ui side")
        stopForegroundAndRelease()
    }

    override fun onTaskRemoved(rootIntent: Intent?) {
        super.onTaskRemoved(rootIntent)
        logger.verbose("onTaskRemoved")
        stopForegroundAndRelease()
    }

    override fun onDestroy() {
        logger.verbose("onDestroy")
        stopForegroundAndRelease()
    }

    private fun stopForegroundAndRelease() {
        stopForeground(true)
        // Several paths reach here, often more than once, and releasing a reference-counted lock
        // that is not held throws.
        if (cpuWakelock.isHeld) {
            cpuWakelock.release()
        }
    }

    inner class CallBinder : Binder() {
        val call: ConversationCall get() = this@ConversationService
    }

    companion object {
        const val STOP_ACTION: String = "STOP_ACTION"

        private const val wakelockTag: String = "mailapp:call"

        private const val WAKE_LOCK_LEVEL: Int = PowerManager.PARTIAL_WAKE_LOCK
    }
}
