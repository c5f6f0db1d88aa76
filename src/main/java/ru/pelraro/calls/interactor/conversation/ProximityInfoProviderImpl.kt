/*
 * Tracks whether something is near the proximity sensor during a call and holds a proximity
 * screen-off wake lock while the sensor is being read. Listening and the wake lock start when the
 * first listener is added and stop when the last one is removed. pause and resume stop and restart
 * them without changing the listener set. Sensor events update a volatile near flag, which isNear
 * reads from any thread, and analytics and listeners hear only about changes.
 */
package ru.pelraro.calls.interactor.conversation

import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.PowerManager
import java.util.concurrent.CopyOnWriteArraySet
import ru.pelraro.calls.CallsAnalytics
import ru.pelraro.calls.Logger
import ru.pelraro.calls.sdk.audio.ProximityInfoProvider

internal class ProximityInfoProviderImpl(private val sensorManager: SensorManager,
                                         powerManager: PowerManager,
                                         private val analytics: CallsAnalytics,
                                         private val logger: Logger)
    : SensorEventListener, ProximityInfoProvider {
    private val proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY)
    private val wakeLock = powerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "mailapp:call-proximity")
    private val listeners = CopyOnWriteArraySet<ProximityInfoProvider.Listener>()
    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
        // do nothing
    }

    @Volatile
    private var near: Boolean = false

    override fun onSensorChanged(event: SensorEvent) {
        if (event.sensor.type == Sensor.TYPE_PROXIMITY) {
            // The threshold is the sensor's maximum range, capped at 3. For example, with a
            // maximum range of 8 the threshold is 3, so a reading of 0 counts as near and a
            // reading of 8 counts as far.
            val maxRange = event.sensor.maximumRange.coerceAtMost(3.0f)
            val newNear = event.values[0] <= maxRange
            // Only transitions are reported. Because near starts as false, a first reading of far
            // sends no event.
            if (newNear != near) {
                near = newNear
                analytics.onProximityChanged(near)
                listeners.forEach {
                    it.onProximityChanged(near)
                }
            }
        }
    }

    override val isNear: Boolean
        get() = near

    override fun addListener(listener: ProximityInfoProvider.Listener) {
        logger.info("Register proximity listener ${listener::class.java.simpleName}")
        // The emptiness check runs before the add, so only the first listener starts the sensor.
        // Adding a listener that is already in the set changes nothing.
        if (listeners.isEmpty()) {
            logger.info("Start listening to proximity sensor")
            startListening()
        }
        listeners.add(listener)
    }

    override fun removeListener(listener: ProximityInfoProvider.Listener) {
        logger.info("Unregister proximity listener ${listener::class.java.simpleName}")
        listeners.remove(listener)
        // If removal leaves the set empty, listening stops. This also happens when the listener
        // was never registered, and the isHeld guard keeps the release from being repeated.
        if (listeners.isEmpty()) {
            logger.info("Stop listening to proximity sensor")
            stopListening()
        }
    }

    override fun pause() {
        logger.info("Pause listening to proximity sensor")
        stopListening()
    }

    /**
     * This starts listening even if no listener is registered.
     */
    override fun resume() {
        logger.info("Resume listening to proximity sensor")
        startListening()
    }

    private fun startListening() {
        val sensor = proximitySensor
        // On a device with no proximity sensor, nothing is registered and the wake lock is never
        // acquired.
        if (sensor != null) {
            // The wake lock is acquired without a timeout, so it stays held until stopListening
            // releases it.
            if (!wakeLock.isHeld) {
                wakeLock.acquire()
            }
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL)
        }
    }

    private fun stopListening() {
        if (wakeLock.isHeld) {
            wakeLock.release()
        }
        sensorManager.unregisterListener(this)
    }

    companion object
}
