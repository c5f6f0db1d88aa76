/*
 * Covers the two bottom-sheet drawers of the mail screen through NavigationDrawerDelegate: the
 * folders drawer, opened from the toolbar's image button, and the accounts drawer, opened from the
 * label in the account menu. Each test seeds accounts and folders on the stub server, opens a
 * drawer and checks its list and checked row. It then picks an item and checks that the drawer is
 * gone and that the mail list follows the pick. The looper is idled in one-second steps so sheet
 * animations and delayed dismissals finish before each check.
 */
package ru.pelraro.ui.navigation

import android.accounts.Account
import android.accounts.AccountManager
import android.widget.ImageButton
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.children
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.my.mail.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import ru.pelraro.MailApi
import ru.pelraro.awaitMain
import ru.pelraro.data.entities.MailBoxFolder
import ru.pelraro.data.entities.MailMessage
import ru.pelraro.logic.content.impl.CommonDataManager
import ru.pelraro.stub.MailboxStore
import ru.pelraro.ui.SlideStackActivity
import ru.pelraro.ui.fragments.mailbox.HeadersAccessorFragment
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class DrawersTest {
    private val app = RuntimeEnvironment.getApplication()
    @get:Rule val mailApi = MailApi()
    /**
     * JUnit makes a new instance for each test, so every test gets its own store bound to that
     * test's server.
     */
    private val store = MailboxStore.serve(mailApi.server)

    /**
     * Registers the account with the system account manager and the same token with the stub
     * server, so the account and the server share the token.
     */
    private fun addAccount(login: String, token: String) {
        val account = Account(login, "com.my.mail")
        AccountManager.get(app).addAccountExplicitly(account, null, null)
        AccountManager.get(app).setAuthToken(account, "access_token", token)
        mailApi.server.addAccessToken(token)
    }

    /**
     * Looked up on each call because switching accounts replaces the list fragment with a new
     * instance.
     */
    private fun mailList(activity: SlideStackActivity) =
        activity.supportFragmentManager.findFragmentById(R.id.mail_list) as HeadersAccessorFragment

    @Test
    fun theToolbarButtonShowsTheFoldersDrawerAndAPickedFolderIsListed() {
        addAccount("a@my.com", "token-a")
        store.put("""{"id":"s1","folder":${MailBoxFolder.FOLDER_ID_SENT},"subject":"Sent report","date":1}""")
        store.putFolder("token-a", """{"id":0,"name":"Inbox","messages_count":5,"unread":2}""")
        store.putFolder("token-a", """{"id":${MailBoxFolder.FOLDER_ID_SENT},"name":"Sent","messages_count":1}""")
        val screen = Robolectric.buildActivity(SlideStackActivity::class.java).setup()
        val activity = screen.get()
        val drawers = NavigationDrawerDelegate(activity)
        // The first ImageButton child of the toolbar is the button that opens the folders drawer.
        activity.findViewById<Toolbar>(R.id.toolbar).children.first { it is ImageButton }.performClick()
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        // Opened from the toolbar, the sheet starts collapsed, and no accounts drawer exists
        // beside it.
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, drawers.findFoldersDrawer()!!.getSheetState())
        assertFalse(drawers.hasAccountDrawer())
        val list = drawers.findFoldersDrawer()!!.requireView().findViewById<ListView>(R.id.folders_list)
        awaitMain("the server's folders") { list.count == 2 }
        // A count in brackets appears only for unread messages. Inbox has 2 unread, and Sent has
        // no unread field, so it shows its bare name.
        assertEquals(listOf("Inbox (2)", "Sent"), (0 until list.count).map { list.getItemAtPosition(it) })
        // Position 1 is Sent, and the click checks it in the single-choice list.
        list.performItemClick(null, 1, 0)
        assertEquals(1, list.checkedItemPosition)

        // the pick closes the drawer and the screen lists the picked folder
        repeat(5) { ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS) }
        assertFalse(drawers.hasFoldersDrawer())
        val shown = mailList(activity)
        // The list refills from the server, which holds one sent message, so the test waits
        // instead of reading at once.
        awaitMain("the sent mail") { shown.controller.adapter.itemCount == 1 }
        assertEquals("Sent report", (shown.controller.adapter.getItemAt(0) as MailMessage).subject)
        screen.pause().stop().destroy()
    }

    @Test
    fun theAccountMenuLabelOpensTheAccountsDrawerAndThePickedAccountsInboxIsListed() {
        addAccount("a@my.com", "token-a")
        addAccount("b@my.com", "token-b")
        store.putFolder("token-a", """{"id":12,"name":"Work"}""")
        store.putFolder("token-b", """{"id":0,"name":"Inbox"}""")
        store.putFolder("token-b", """{"id":13,"name":"Trips","unread":1}""")
        // a's sent folder was left current: the screen starts at it, and b at its inbox
        CommonDataManager.from(app).setCurrentFolder(MailBoxFolder.FOLDER_ID_SENT)
        val screen = Robolectric.buildActivity(SlideStackActivity::class.java).setup()
        val activity = screen.get()
        // The folder the screen starts on reaches the list fragment as its "folder" argument.
        assertEquals(MailBoxFolder.FOLDER_ID_SENT, mailList(activity).requireArguments().getLong("folder"))
        assertTrue(shadowOf(activity).clickMenuItem(R.id.account_menu))
        ShadowLooper.idleMainLooper()
        val label = activity.findViewById<TextView>(R.id.account_label)
        assertEquals("a@my.com", label.text.toString())
        // The label, not the menu item, is what opens the accounts drawer.
        label.performClick()
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        val drawers = NavigationDrawerDelegate(activity)
        val list = drawers.findAccountDrawer()!!.requireView().findViewById<ListView>(R.id.accounts_list)
        // Accounts are listed in the order they were added, and the current one is checked at
        // position 0.
        assertEquals(listOf("a@my.com", "b@my.com"), (0 until list.count).map { list.getItemAtPosition(it).toString() })
        assertEquals(0, list.checkedItemPosition)
        // Kept so the test can show the pick replaces this fragment instead of reusing it.
        val sentOfA = mailList(activity)

        // the pick makes b the selected account: the drawer closes, the label and the list follow it
        list.performItemClick(null, 1, 0)
        repeat(5) { ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS) }
        assertFalse(drawers.hasAccountDrawer())
        assertEquals("b@my.com", label.text.toString())
        assertNotSame(sentOfA, mailList(activity))
        // The new fragment starts at the picked account's inbox, not at the sent folder stored
        // earlier.
        assertEquals(MailBoxFolder.FOLDER_ID_INBOX, mailList(activity).requireArguments().getLong("folder"))
        awaitMain("b's inbox") {
            // The inbox load counts only if it asks for folder 0 and carries b's bearer token,
            // which shows the request is made as the new account.
            mailApi.server.requests.any { it.query["folder"] == "0" && it.header("Authorization") == "Bearer token-b" }
        }

        // the folders drawer lists b's folders as its server has them
        activity.findViewById<Toolbar>(R.id.toolbar).children.first { it is ImageButton }.performClick()
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        val folders = drawers.findFoldersDrawer()!!.requireView().findViewById<ListView>(R.id.folders_list)
        awaitMain("b's folders") { folders.count == 2 }
        // Only b's two folders are listed, Trips with its one unread message; a's Work folder does
        // not appear.
        assertEquals(listOf("Inbox", "Trips (1)"), (0 until folders.count).map { folders.getItemAtPosition(it) })
        screen.pause().stop().destroy()
    }
}
