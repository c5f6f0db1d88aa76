/*
 * Checks mailbox search from the mail screen against a stub server holding three mails and three
 * folders. Once the server's folders reach the local store, focusing the query field fills a
 * folder filter with an all-folders entry plus Inbox and Sent, and suggests the recent search
 * saved beforehand. Submitting "isa" lists the two matching mails in the mail list fragment and
 * records the query as the newest recent search, and a click on a row opens that mail. Submitting
 * a blank query then shows an empty list and sends no further search request.
 */
package ru.pelraro.ui.fragments.mailbox.filter.search

import android.accounts.Account
import android.accounts.AccountManager
import android.view.inputmethod.EditorInfo
import android.widget.AutoCompleteTextView
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.my.mail.R
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import ru.pelraro.MailApi
import ru.pelraro.awaitMain
import ru.pelraro.data.entities.MailBoxFolder
import ru.pelraro.data.entities.MailMessage
import ru.pelraro.data.entities.RecentMailboxSearch
import ru.pelraro.logic.content.impl.CommonDataManager
import ru.pelraro.stub.MailboxStore
import ru.pelraro.ui.SlideStackActivity
import ru.pelraro.ui.fragments.mailbox.HeadersAccessorFragment
import ru.pelraro.ui.fragments.mailbox.MailViewFragment

@RunWith(RobolectricTestRunner::class)
class SearchMailsTest {
    private val app = RuntimeEnvironment.getApplication()
    @get:Rule val mailApi = MailApi("token-a")
    /**
     * The store is bound to the rule's server, so mails and folders put here are what the app
     * receives for token-a.
     */
    private val store = MailboxStore.serve(mailApi.server)

    @Test
    fun aSearchTypedInTheMailScreenListsTheMailsItFindsAndAClickOpensOne() {
        store.put("""{"id":"m1","folder":0,"subject":"Lisa's party","from":"lisa@x","date":1}""")
        // Two subjects contain "isa": "isa report" and, inside a word, "Lisa's party"; "lunch"
        // does not, so two results are expected.
        store.put("""{"id":"m2","folder":${MailBoxFolder.FOLDER_ID_SENT},"subject":"isa report","date":2}""")
        store.put("""{"id":"m3","folder":0,"subject":"lunch","from":"bob@x","date":3}""")
        store.putFolder("token-a", """{"id":0,"name":"Inbox"}""")
        store.putFolder("token-a", """{"id":${MailBoxFolder.FOLDER_ID_SENT},"name":"Sent"}""")
        // Trips is a server folder that the filter leaves out, as the asserted spinner entries
        // show.
        store.putFolder("token-a", """{"id":12,"name":"Trips"}""")
        val account = Account("a@my.com", "com.my.mail")
        AccountManager.get(app).addAccountExplicitly(account, null, null)
        AccountManager.get(app).setAuthToken(account, "access_token", "token-a")
        val dataManager = CommonDataManager.from(app)
        // A saved search for this account that the query field should suggest before anything is
        // typed.
        dataManager.saveRecentSearch(RecentMailboxSearch("a@my.com", "tickets", 5))
        val screen = Robolectric.buildActivity(SlideStackActivity::class.java).setup()
        val activity = screen.get()
        val query = activity.findViewById<AutoCompleteTextView>(R.id.search_query)
        val folders = activity.findViewById<Spinner>(R.id.search_folder)

        // the filter: the account's system folders (once the server's came) and its recent search
        awaitMain("the server's folders") { dataManager.getFolders(null).size == 3 }
        query.clearFocus()
        // Dropping and regaining focus makes the field build its filter now that the folders are
        // stored.
        query.requestFocus()
        // The three spinner items are the all-folders entry, Inbox and Sent.
        awaitMain("the filter") { folders.count == 3 }
        assertEquals(listOf("All folders", "Inbox", "Sent"), (0 until folders.count).map { folders.getItemAtPosition(it) })
        assertEquals("tickets", query.adapter.getItem(0))

        query.setText("isa")
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        // The results fill the mail_list container, so the fragment is looked up there after the
        // search.
        val results = activity.supportFragmentManager.findFragmentById(R.id.mail_list) as HeadersAccessorFragment
        awaitMain("the found mails") { results.controller.adapter.itemCount == 2 }
        // The expected order puts the mail with date 2 before the one with date 1.
        assertEquals(listOf("isa report", "Lisa's party"), (0..1).map { (results.controller.adapter.getItemAt(it) as MailMessage).subject })
        // After the search, "isa" moves to the top of the suggestions, ahead of "tickets".
        awaitMain("the recent search") { query.adapter.getItem(0) == "isa" }
        val rows = results.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        val row = { (0 until rows.childCount).map(rows::getChildAt).firstOrNull { it.findViewById<TextView>(R.id.mail_subject)?.text == "Lisa's party" } }
        awaitMain("the rows") { row() != null }
        row()!!.performClick()
        awaitMain("the mail") { activity.supportFragmentManager.fragments.any { it is MailViewFragment && it.view != null } }
        val mail = activity.supportFragmentManager.fragments.filterIsInstance<MailViewFragment>().single()
        assertEquals("Lisa's party", mail.requireView().findViewById<TextView>(R.id.mail_view_subject).text.toString())

        // an empty query lists none, and asks the server nothing
        val searches = mailApi.server.requests.count { it.path == "/api/v1/messages/search" }
        // A single space counts as an empty query, as the two assertions below show.
        query.setText(" ")
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        // Advances the main looper by one second so any delayed search work has a chance to run
        // before the count.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS)
        val empty = activity.supportFragmentManager.findFragmentById(R.id.mail_list) as HeadersAccessorFragment
        assertEquals(0, empty.controller.adapter.itemCount)
        // An unchanged count means no search request was sent for the blank query.
        assertEquals(searches, mailApi.server.requests.count { it.path == "/api/v1/messages/search" })
        screen.pause().stop().destroy()
    }
}
