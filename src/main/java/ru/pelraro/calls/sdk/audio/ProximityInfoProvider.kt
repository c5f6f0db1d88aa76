package ru.pelraro.calls.sdk.audio

/**
 * Proximity state with pause/resume control and listeners notified when isNear changes.
 */
internal interface ProximityInfoProvider {
    val isNear: Boolean
    fun pause()
    fun resume()
    fun addListener(listener: Listener)
    fun removeListener(listener: Listener)

    interface Listener {
        fun onProximityChanged(isNear: Boolean)
    }
}
