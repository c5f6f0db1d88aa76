/*
 * Checks that an interactor obtained for a fragment is created once, shared across obtain calls
 * and destroyed when the fragment is removed. It also checks how the two channel kinds deliver. A
 * state channel replays its latest value to a new observer and skips an equal repeat, while an
 * event channel drops what was sent before anyone observed. CountInteractor records its lifecycle
 * calls in events and posts 1 on creation.
 */
package ru.pelraro.march

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import ru.pelraro.march.channel.DataChannel
import ru.pelraro.march.interactor.Interactor
import ru.pelraro.march.interactor.InteractorObtainers

@RunWith(RobolectricTestRunner::class)
class InteractorTest {

    class CountInteractor : Interactor() {
        val events = mutableListOf<String>()
        val state: DataChannel<Int> = channelFactory.createStateChannel()
        val event: DataChannel<String> = channelFactory.createEventChannel()

        override fun onCreate() {
            super.onCreate()
            events += "create"
            state.post(1)
        }

        override fun onDestroy() {
            super.onDestroy()
            events += "destroy"
        }
    }

    @Test
    fun interactorLivesWithTheFragmentAndItsChannelsReachObservers() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = Fragment()
        activity.supportFragmentManager.beginTransaction().add(fragment, "f").commitNow()

        val interactor = InteractorObtainers.with(fragment).obtain(CountInteractor::class.java) { CountInteractor() }
        // The second call's factory lambda goes unused, because the same instance comes back and
        // onCreate ran only once.
        assertSame(interactor, InteractorObtainers.with(fragment).obtain(CountInteractor::class.java) { CountInteractor() })
        assertEquals(listOf("create"), interactor.events)

        val states = mutableListOf<Int>()
        val events = mutableListOf<String>()
        // No observer is attached yet, so this event must be lost.
        interactor.event.send("before")
        interactor.state.observe { states += it }
        interactor.event.observe { events += it }
        interactor.state.post(2)
        interactor.state.post(2)
        interactor.event.send("after")
        // 1 is replayed when observing starts. The second post of 2 equals the current value and
        // is not delivered again.
        assertEquals(listOf(1, 2), states)
        assertEquals(listOf("after"), events)
        assertEquals(2, interactor.state.currentValue())

        activity.supportFragmentManager.beginTransaction().remove(fragment).commitNow()
        assertEquals(listOf("create", "destroy"), interactor.events)
    }
}
