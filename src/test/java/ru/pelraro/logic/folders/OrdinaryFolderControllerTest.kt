/*
 * Exercises the folder controllers behind HeadersAccessorFragment against the mail API server:
 * paging of a plain folder, thread grouping in the inbox, opening a thread and a mail from
 * SlideStackActivity, a pull to refresh racing a retry, and search. Each test starts from start,
 * which fills the store with 65 sent messages m1 to m65 dated 1 to 65 and adds an account whose
 * token the server accepts. Pages are requested from /api/v1/messages/status, and offsets reads
 * back the offset of each such request so tests can check when and where each page was asked for.
 */
package ru.pelraro.logic.folders

import android.accounts.Account
import android.accounts.AccountManager
import android.content.Intent
import android.net.ConnectivityManager
import androidx.fragment.app.FragmentActivity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.my.mail.R
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ru.pelraro.MailApi
import ru.pelraro.awaitMain
import ru.pelraro.data.entities.MailBoxFolder
import ru.pelraro.data.entities.MailMessage
import ru.pelraro.data.entities.MailboxSearch
import ru.pelraro.logic.content.impl.CommonDataManager
import ru.pelraro.stub.MailboxStore
import ru.pelraro.ui.SlideStackActivity
import ru.pelraro.ui.fragments.mailbox.HeadersAccessorFragment
import ru.pelraro.ui.fragments.mailbox.MailViewFragment
import ru.pelraro.ui.fragments.mailbox.ThreadMessagesFragment

@RunWith(RobolectricTestRunner::class)
class OrdinaryFolderControllerTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * A rule per test, so each test gets its own server; the store is built on it in start.
     */
    @get:Rule val mailApi = MailApi()
    private lateinit var store: MailboxStore

    @Before
    fun start() {
        store = MailboxStore.serve(mailApi.server)
        // 65 mails make a 60-mail first page and 5 more at offset 60; a higher date is newer and
        // listed first.
        for (i in 1..65) {
            store.put("""{"id":"m$i","folder":$SENT,"subject":"s$i","date":$i}""")
        }
        val account = Account("a@my.com", "com.my.mail")
        AccountManager.get(app).addAccountExplicitly(account, null, null)
        AccountManager.get(app).setAuthToken(account, "access_token", "token-a")
        mailApi.server.addAccessToken("token-a")
    }

    /**
     * A request without an offset parameter counts as offset 0.
     */
    private fun offsets() = mailApi.server.requests.filter { it.path == "/api/v1/messages/status" }.map { it.query["offset"] ?: "0" }

    @Test
    fun theFolderListShowsTheStoredMailsAndLoadsMoreAtItsEnd() {
        // A bare FragmentActivity hosts the list fragment alone, without the mail screen.
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = HeadersAccessorFragment.forFolder(SENT)
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val controller = fragment.controller
        // Newest first, so s65 leads the 60-mail first page.
        awaitMain("the first page") { controller.adapter.itemCount == 60 }
        assertEquals("s65", (controller.adapter.getItemAt(0) as MailMessage).subject)

        // The list's end shows: the next page is asked for and shown.
        val list = activity.findViewById<RecyclerView>(com.my.mail.R.id.recycler_view)
        // endlessAdapter's last position, not adapter's, marks the list's end that asks for offset
        // 60.
        list.scrollToPosition(controller.endlessAdapter.itemCount - 1)
        awaitMain("the next page") { controller.adapter.itemCount == 65 }
        assertEquals(65, controller.adapter.itemCount)

        // Pull-to-refresh asks for the first page again, which replaces the list; its end asks for the next page once more.
        controller.refreshItems()
        awaitMain("the first page again") { controller.adapter.itemCount == 60 }
        list.scrollToPosition(controller.endlessAdapter.itemCount - 1)
        awaitMain("the next page again") { controller.adapter.itemCount == 65 }
        // After the pull and the second next page the list again holds all 65 mails, newest first,
        // with none repeated.
        assertEquals((65 downTo 1).map { "s$it" }, (0 until 65).map { (controller.adapter.getItemAt(it) as MailMessage).subject })

        // A network that comes back asks for the first page again, which leads the list: a new mail shows first, one
        // deleted on the server within the page's span leaves; its end asks for the next page again, and each mail shows
        // once.
        store.put("""{"id":"m66","folder":$SENT,"subject":"s66","date":66}""")
        // After the reload the first page is s66 down to s6 without s64, which is 60 mails, and
        // offset 60 brings s5 to s1, again 65 in all.
        store.remove("m64")
        // The connectivity broadcast is what starts this reload.
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        awaitMain("the reloaded first page") { (controller.adapter.getItemAt(0) as MailMessage).subject == "s66" }
        list.scrollToPosition(controller.endlessAdapter.itemCount - 1)
        awaitMain("the reloaded list") { controller.adapter.itemCount == 65 && offsets().size == 6 }
        // Three rounds of offset 0 then 60: the first load, the pull, and the network's return.
        assertEquals(listOf("0", "60", "0", "60", "0", "60"), offsets())
        assertEquals((66 downTo 1).filter { it != 64 }.map { "s$it" }, (0 until 65).map { (controller.adapter.getItemAt(it) as MailMessage).subject })
    }

    @Test
    fun theInboxListsItsThreads() {
        // i1 and i2 in t1, i3 in t2; each subject is set to its thread id so rows can be named by
        // it.
        for ((id, thread) in listOf("i1" to "t1", "i2" to "t1", "i3" to "t2")) {
            store.put("""{"id":"$id","folder":0,"thread_id":"$thread","subject":"$thread","date":${id.last()}}""")
        }
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = HeadersAccessorFragment.forFolder(MailBoxFolder.FOLDER_ID_INBOX)
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val controller = fragment.controller as ThreadsController
        awaitMain("two rows") { controller.adapter.itemCount == 2 }
        // t2 leads because i3 has the latest date, 3; t1 counts 2 messages.
        assertEquals(listOf("t2 1", "t1 2"), (0 until controller.adapter.itemCount)
                .map { controller.adapter.getItemAt(it).let { t -> "${t.subject} ${t.messagesCount}" } })
    }

    /** The row of [list] whose subject shows [text]. */
    private fun row(list: View, text: String): View? = list.findViewById<RecyclerView>(R.id.recycler_view).let { r ->
        (0 until r.childCount).map(r::getChildAt).firstOrNull { it.findViewById<TextView>(R.id.mail_subject)?.text == text }
    }

    @Test
    fun aThreadRowOfTheMailScreenOpensTheThreadsMessagesAndAMessageItsMail() {
        for ((id, subject) in listOf("i1" to "Lunch", "i2" to "Re: Lunch", "i3" to "Other")) {
            val thread = if (id == "i3") "t2" else "t1"
            store.put("""{"id":"$id","folder":0,"thread_id":"$thread","subject":"$subject","date":${id.last()}}""")
        }
        val screen = Robolectric.buildActivity(SlideStackActivity::class.java).setup()
        val activity = screen.get()
        val inbox = activity.supportFragmentManager.findFragmentById(R.id.mail_list)!!.requireView()
        // A thread row shows its newest subject with the message count in parentheses.
        awaitMain("the thread's row") { row(inbox, "Re: Lunch (2)") != null }
        row(inbox, "Re: Lunch (2)")!!.performClick()

        // The fragment is looked up afresh on each call; !! fails when there is none or more than
        // one.
        val thread = { activity.supportFragmentManager.fragments.filterIsInstance<ThreadMessagesFragment>().singleOrNull()!! }
        awaitMain("the thread's screen") { activity.supportFragmentManager.fragments.any { it is ThreadMessagesFragment } }
        // controller and adapter may be null until the fragment is set up, hence the safe calls.
        awaitMain("the thread's messages") { thread().controller?.adapter?.itemCount == 2 }
        val controller = thread().controller as ThreadMessagesController
        // Newest first within the thread: i2, dated 2, before i1, dated 1.
        assertEquals(listOf("Re: Lunch", "Lunch"), (0..1).map { (controller.adapter.getItemAt(it) as MailMessage).subject })
        awaitMain("the header and the rows") { row(thread().requireView(), "Lunch") != null }
        assertEquals("Re: Lunch", thread().requireView().findViewById<TextView>(R.id.thread_subject).text.toString())

        row(thread().requireView(), "Lunch")!!.performClick()
        awaitMain("the mail") { activity.supportFragmentManager.fragments.any { it is MailViewFragment && it.view != null } }
        val mail = activity.supportFragmentManager.fragments.filterIsInstance<MailViewFragment>().single()
        assertEquals("Lunch", mail.requireView().findViewById<TextView>(R.id.mail_view_subject).text.toString())
        // A mail opened from a thread carries in_thread true in its arguments.
        assertEquals(true, mail.requireArguments().getBoolean("in_thread"))
        screen.pause().stop().destroy()
    }

    @Test
    fun aPullDuringTheRetryOfTheFirstPageLeavesEveryListedMailOpenable() {
        // The current folder is set first, so the mail screen opens on Sent.
        CommonDataManager.from(app).setCurrentFolder(SENT)
        val screen = Robolectric.buildActivity(SlideStackActivity::class.java).setup()
        val activity = screen.get()
        val sent = activity.supportFragmentManager.findFragmentById(R.id.mail_list) as HeadersAccessorFragment
        awaitMain("the first page") { row(sent.requireView(), "s65") != null }
        // The retry's page is read before a new mail arrives; the pull's, asked while the retry is answered, after it,
        // and answered once the retry's page is being stored (its newest mail, edited, shows so in the database).
        store.put("""{"id":"m65","folder":$SENT,"subject":"s65 edited","date":65}""")
        val stored = CommonDataManager.from(app).getDao(MailMessage::class.java)
        // The original handler is kept so the replacement below can delegate to it.
        val page = mailApi.server.handler("GET", "/api/v1/messages/status")
        // The second request, the retry, is served at once, then adds m66 and holds its thread 300
        // ms; any other request waits up to 10 s until m65's edited subject is in the database,
        // which happens once the retry's page is being stored.
        mailApi.server.handle("GET", "/api/v1/messages/status") { r ->
            val retry = offsets().size == 2
            val until = System.currentTimeMillis() + 10_000
            while (!retry && stored.queryForId("m65")?.subject != "s65 edited" && System.currentTimeMillis() < until) Thread.sleep(5)
            page.handle(r).also { if (retry) store.put("""{"id":"m66","folder":$SENT,"subject":"Report 66","date":66}""").also { Thread.sleep(300) } }
        }
        // The connectivity broadcast starts the retry, the second status request.
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        awaitMain("the retry's request") { offsets().size == 2 }
        // The pull is asked while the retry is still answered; its page, served after m66 was
        // added, brings Report 66.
        sent.controller.refreshItems()
        awaitMain("the new mail's row") { row(sent.requireView(), "Report 66") != null }
        // One more second of polling lets both pages finish merging before the click.
        val loaded = System.currentTimeMillis() + 1_000
        awaitMain("both merges") { System.currentTimeMillis() > loaded }

        // The row must open a mail view with the same subject, so after both merges the row still
        // points at a stored mail.
        row(sent.requireView(), "Report 66")!!.performClick()
        awaitMain("the mail") { activity.supportFragmentManager.fragments.any { it is MailViewFragment && it.view != null } }
        val mail = activity.supportFragmentManager.fragments.filterIsInstance<MailViewFragment>().single()
        assertEquals("Report 66", mail.requireView().findViewById<TextView>(R.id.mail_view_subject).text.toString())
        screen.pause().stop().destroy()
    }

    @Test
    fun aSearchListsTheMailsItFinds() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // The query s6 matches s6 and s60 to s65, seven mails of Sent.
        val fragment = HeadersAccessorFragment.forSearch(MailboxSearch("s6", SENT, false))
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val controller = fragment.controller as SearchController
        awaitMain("seven rows") { controller.adapter.itemCount == 7 }
        assertEquals(listOf("s65", "s64", "s63", "s62", "s61", "s60", "s6"), (0 until 7).map { (controller.adapter.getItemAt(it) as MailMessage).subject })
        // A search that found mails marks its decoration as found and keeps pull to refresh on.
        assertEquals(true, controller.mailsDecoration.isItemsFound)
        assertEquals(true, controller.swipeRefreshLayout.isEnabled)
    }

    companion object {
        /**
         * Sent folder id used by start and every test that lists the stored mails.
         */
        const val SENT = MailBoxFolder.FOLDER_ID_SENT
    }
}
