package ru.pelraro.calls.sdk.audio

/**
 * Proximity state with start/stop control and listeners notified when isNear changes.
 */
internal interface ProximityInfoProvider {
    val isNear: Boolean
    fun start()
    fun stop()
    fun addListener(listener: Listener)
    fun removeListener(listener: Listener)

    interface Listener {
        fun onProximityChanged(isNear: Boolean)
    }
}
