/*
 * Drives the thread screen end to end under Robolectric. Two messages sharing one thread id are
 * served by the stub mailbox, an account holding the rule's token is registered, and the list's
 * thread row is opened. The toolbar's action views are then found by walking the whole window, and
 * their labels and order are checked. Flag and then delete are clicked, and the stored thread and
 * the tracker events each click logs are checked. Order matters: flagging needs the stored thread
 * that delete later removes.
 */
package ru.pelraro.ui.fragments.view

import android.accounts.Account
import android.accounts.AccountManager
import android.widget.TextView
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.view.menu.ActionMenuItemView
import androidx.recyclerview.widget.RecyclerView
import com.my.mail.R
import com.my.tracker.MyTracker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ru.pelraro.MailApi
import ru.pelraro.awaitMain
import ru.pelraro.data.entities.MailThreadRepresentation
import ru.pelraro.logic.content.impl.CommonDataManager
import ru.pelraro.stub.MailboxStore
import ru.pelraro.ui.SlideStackActivity
import ru.pelraro.ui.fragments.mailbox.ThreadMessagesFragment

@RunWith(RobolectricTestRunner::class)
class ThreadToolbarTest {

    private val app = RuntimeEnvironment.getApplication()
    @get:Rule val mailApi = MailApi("token-a")

    @Test
    fun theThreadScreenShowsItsToolbarActionsWhichEditTheThreadAndAreReported() {
        val store = MailboxStore.serve(mailApi.server)
        store.put("""{"id":"i1","folder":0,"thread_id":"t1","subject":"Lunch","date":1}""")
        store.put("""{"id":"i2","folder":0,"thread_id":"t1","subject":"Re: Lunch","date":2}""")
        val account = Account("a@my.com", "com.my.mail")
        AccountManager.get(app).addAccountExplicitly(account, null, null)
        AccountManager.get(app).setAuthToken(account, "access_token", "token-a")
        val screen = Robolectric.buildActivity(SlideStackActivity::class.java).setup()
        val activity = screen.get()
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)
        // The two messages show as one row with the newer subject and a count of 2. Rows are
        // looked up on each call because the recycler rebinds and recycles its children.
        fun row() = (0 until list.childCount).map(list::getChildAt)
            .firstOrNull { it.findViewById<TextView>(R.id.mail_subject)?.text == "Re: Lunch (2)" }
        awaitMain("the thread's row") { row() != null }
        row()!!.performClick()

        // Walks the view tree depth first from the decor view, so action views anywhere in the
        // window are collected in layout order. It runs again on each call because a click can
        // rebuild the menu.
        fun actions(): List<ActionMenuItemView> = mutableListOf<ActionMenuItemView>().also { found ->
            fun walk(view: View) {
                if (view is ActionMenuItemView) found += view else if (view is ViewGroup) (0 until view.childCount).forEach { walk(view.getChildAt(it)) }
            }
            walk(activity.window.decorView)
        }
        awaitMain("the thread's toolbar") { actions().isNotEmpty() }
        assertEquals(listOf("flag", "move", "spam", "delete"), actions().map { it.text.toString() })
        // Events logged before this point are skipped, so only those from the clicks below are
        // compared.
        val firstEvent = MyTracker.getEvents().size
        val dao = CommonDataManager.from(app).getDao(MailThreadRepresentation::class.java)
        actions()[0].performClick()
        // The flag click is expected to reach the local thread store at once. single() also checks
        // that the two messages stayed one thread.
        assertTrue(dao.queryForAll().single().isFlagged)

        actions()[3].performClick()
        // Delete removes the thread from the store, and the thread screen is then expected to
        // close.
        assertTrue(dao.queryForAll().isEmpty())
        awaitMain("the thread's screen to close") { activity.supportFragmentManager.fragments.none { it is ThreadMessagesFragment } }
        // Each click logs one event whose p0 parameter names the action. Move and spam are never
        // clicked, so exactly two names are expected.
        assertEquals(listOf("Flag", "Delete"), MyTracker.getEvents().drop(firstEvent)
            .filter { it.name == "threadEditLogAction" }.map { it.params["p0"] })
        screen.pause().stop().destroy()
    }
}
