package ru.pelraro.ui.fragments.view

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import com.my.tracker.MyTracker
import ru.pelraro.config.ConfigurationRepository
import ru.pelraro.logic.content.impl.CommonDataManager
import ru.pelraro.ui.fragments.mailbox.AnalyticsThreadActionListener

@RunWith(RobolectricTestRunner::class)
class ThreadToolbarTest {

    @Test
    fun threadToolbarActionsRunInOrderAndAreReported() {
        val app = RuntimeEnvironment.getApplication()
        val ran = mutableListOf<String>()
        val actions = object : ThreadActionListener {
            override fun onMoveAction() { ran.add("move") }
            override fun onToggleFlagAction() { ran.add("flag") }
            override fun onSpamAction() { ran.add("spam") }
            override fun onArchiveAction() { ran.add("archive") }
            override fun onDeleteAction() { ran.add("delete") }
            override fun isActionEnabled() = true
            override fun isFlagged() = ran.contains("flag")
        }
        val firstEvent = MyTracker.getEvents().size
        val factory = ActionMenuFactory()
        val configuration = ConfigurationRepository.from(app).configuration
        val menu = factory.createMessagesInThreadToolbar(CommonDataManager.from(app),
            AnalyticsThreadActionListener.forToolbar(app, actions), configuration, false)
        menu.items.forEach { it.perform() }
        menu.items.first().perform()

        assertEquals(listOf("flag", "move", "spam", "delete"), menu.items.map { it.action })
        assertEquals(listOf("flag", "move", "spam", "delete", "flag"), ran)
        assertEquals(listOf("Flag", "Move", "Spam", "Delete", "Unflag"),
            MyTracker.getEvents().drop(firstEvent).filter { it.name == "threadEditLogAction" }.map { it.params["p0"] })
        assertTrue(factory.createMessagesInThreadToolbar(CommonDataManager.from(app), actions, configuration, true).items.isEmpty())
    }
}
