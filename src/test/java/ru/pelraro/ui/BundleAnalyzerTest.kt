/*
 * An activity's instance state is saved twice, once empty and once with a 200 KiB byte array.
 * Exactly one TechStat_SavedStateSize event is expected in MyTracker, naming the largest key and
 * the activity class.
 */
package ru.pelraro.ui

import android.os.Bundle
import com.my.tracker.MyTracker
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import ru.pelraro.ui.settings.DeleteAccountActivity

@RunWith(RobolectricTestRunner::class)
class BundleAnalyzerTest {

    @Test
    fun aSavedStateOverTheLimitIsReportedWithItsLargestKey() {
        // The baseline lets events recorded by earlier tests be dropped.
        val events = MyTracker.getEvents().size
        val controller = Robolectric.buildActivity(DeleteAccountActivity::class.java).setup()
        controller.saveInstanceState(Bundle())
        controller.saveInstanceState(Bundle().apply { putByteArray("big", ByteArray(200 * 1024)) })

        var reported = emptyList<MyTracker.Event>()
        // The event is polled for every 50 ms over at most 100 tries, about five seconds.
        for (i in 0 until 100) {
            reported = MyTracker.getEvents().drop(events).filter { it.name == "TechStat_SavedStateSize" }
            if (reported.isNotEmpty()) break
            Thread.sleep(50)
        }
        // A further wait and recount make a second, late report fail the size check.
        Thread.sleep(200)
        reported = MyTracker.getEvents().drop(events).filter { it.name == "TechStat_SavedStateSize" }
        assertEquals(1, reported.size)
        assertEquals("big", reported[0].params["largest_key"])
        assertEquals(DeleteAccountActivity::class.java.name, reported[0].params["screen"])
    }
}
