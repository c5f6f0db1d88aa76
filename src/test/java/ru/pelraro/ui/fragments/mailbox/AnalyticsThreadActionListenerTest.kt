package ru.pelraro.ui.fragments.mailbox

import com.my.tracker.MyTracker
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ru.pelraro.ui.fragments.view.ThreadActionListener

@RunWith(RobolectricTestRunner::class)
class AnalyticsThreadActionListenerTest {

    @Test
    fun eachThreadActionIsLoggedWithItsPlaceThenForwarded() {
        val done = mutableListOf<String>()
        val delegate = object : ThreadActionListener {
            var flagged = true
            override fun onMoveAction() { done += "move" }
            override fun onToggleFlagAction() { flagged = !flagged; done += "flag" }
            override fun onSpamAction() { done += "spam" }
            override fun onArchiveAction() { done += "archive" }
            override fun onDeleteAction() { done += "delete" }
            override fun isFlagged() = flagged
        }
        val app = RuntimeEnvironment.getApplication()
        val events = MyTracker.getEvents().size
        AnalyticsThreadActionListener.forHeader(app, delegate).apply { onToggleFlagAction(); onToggleFlagAction(); onMoveAction() }
        AnalyticsThreadActionListener.forToolbar(app, delegate).apply { onSpamAction(); onArchiveAction(); onDeleteAction() }

        assertEquals(listOf("flag", "flag", "move", "spam", "archive", "delete"), done)
        assertEquals(listOf("Unflag header", "Flag header", "Move header", "Spam toolbar", "Archive toolbar", "Delete toolbar"),
                MyTracker.getEvents().drop(events).filter { it.name == "threadEditLogAction" }
                        .map { "${it.params["p0"]} ${it.params["p1"]}" })
    }
}
