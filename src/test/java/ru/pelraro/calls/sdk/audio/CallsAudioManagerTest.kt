/*
 * Checks how CallsAudioManager routes call audio, using Robolectric's AudioManager and a hand-made
 * ProximityInfoProvider. Setting callState drives the manager. DIALING enters
 * MODE_IN_COMMUNICATION and chooses speaker or earpiece from the video state. switchAudioDevice
 * toggles the route, and proximity changes move it. EXIT restores MODE_NORMAL and unregisters from
 * proximity. Each effective device change is appended to devices, so the sequence of routes is
 * asserted as one list.
 */
package ru.pelraro.calls.sdk.audio

import android.content.Context
import android.media.AudioManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ru.pelraro.calls.sdk.audio.CallsAudioManager.AudioDevice

/** Call audio routing: speaker for video, the user's switch, the earpiece near the ear, the mode restored at the end. */
@RunWith(RobolectricTestRunner::class)
class CallsAudioManagerTest {
    private val app = RuntimeEnvironment.getApplication()
    private val system = app.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    private val proximity = object : ProximityInfoProvider {
        // Kept so near() can notify the manager and the test can check that EXIT removed every
        // listener.
        val listeners = mutableSetOf<ProximityInfoProvider.Listener>()
        override var isNear = false
        override fun pause() {}
        override fun resume() {}
        override fun addListener(listener: ProximityInfoProvider.Listener) { listeners += listener }
        override fun removeListener(listener: ProximityInfoProvider.Listener) { listeners -= listener }
        // Iterates a copy so a listener that removes itself during the callback does not disturb
        // the loop.
        fun near(value: Boolean) { isNear = value; listeners.toList().forEach { it.onProximityChanged(value) } }
    }
    private val devices = mutableListOf<AudioDevice>()
    /**
     * The change listener is attached before any state is set, so devices holds every route from
     * the first one.
     */
    private val manager = CallsAudioManager(app, proximity).apply {
        audioDeviceChangeListener = object : CallsAudioManager.OnAudioDeviceChangeListener {
            override fun onAudioDeviceChanged(effectiveAudioDevice: AudioDevice) { devices += effectiveAudioDevice }
        }
    }
    /**
     * Read on each call of the provider in the first test, so flipping it later changes what the
     * manager sees next.
     */
    private var video = true

    @Test
    fun routesByVideoSwitchAndProximityThenRestores() {
        manager.videoStateProvider = object : VideoStateProvider { override fun isVideoEnabled() = video }
        // With video on, dialing starts on the speaker.
        manager.callState = CallState.DIALING
        assertEquals(AudioManager.MODE_IN_COMMUNICATION, system.mode)
        assertTrue(system.isSpeakerphoneOn)

        manager.switchAudioDevice() // the volume button
        assertFalse(system.isSpeakerphoneOn)
        manager.switchAudioDevice()
        assertTrue(system.isSpeakerphoneOn)

        video = false
        // Entering CONVERSATION adds no route change, as the five-entry list below shows: dial
        // speaker, two switches, then near and far.
        manager.callState = CallState.CONVERSATION
        proximity.near(true)
        assertFalse(system.isSpeakerphoneOn)
        proximity.near(false)
        // Moving away brings the speaker back although video is now off.
        assertTrue(system.isSpeakerphoneOn)
        assertEquals(listOf(AudioDevice.SPEAKER_PHONE, AudioDevice.EARPIECE, AudioDevice.SPEAKER_PHONE,
            AudioDevice.EARPIECE, AudioDevice.SPEAKER_PHONE), devices)

        // EXIT restores the normal mode, turns the speaker off and unregisters from proximity.
        manager.callState = CallState.EXIT
        assertEquals(AudioManager.MODE_NORMAL, system.mode)
        assertFalse(system.isSpeakerphoneOn)
        assertTrue(proximity.listeners.isEmpty())
    }

    @Test
    fun audioOnlyCallStartsOnTheEarpiece() {
        // With video off, dialing starts on the earpiece and records exactly one route.
        manager.videoStateProvider = object : VideoStateProvider { override fun isVideoEnabled() = false }
        manager.callState = CallState.DIALING
        assertFalse(system.isSpeakerphoneOn)
        assertEquals(listOf(AudioDevice.EARPIECE), devices)
    }

    @Test
    fun dialingBeforeTheConversationConnectsIsOnTheEarpiece() {
        // No videoStateProvider is set, and the default routes like video off, to the earpiece.
        manager.callState = CallState.DIALING // no conversation yet: the default video state
        assertFalse(system.isSpeakerphoneOn)
        assertEquals(listOf(AudioDevice.EARPIECE), devices)
    }
}
