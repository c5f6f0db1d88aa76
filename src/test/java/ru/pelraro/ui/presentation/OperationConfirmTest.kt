/*
 * Each test serves three unread Sent mails through a local mail store, signs in an account with
 * the token the MailApi rule expects, opens the main screen on Sent and long-presses two rows. The
 * first test picks mark-read, checks the confirm's text and the folder syncs the server received,
 * agrees, and then follows the stored flags, the rows' bold subjects and the menu back out of edit
 * mode. The second agrees to a delete and waits until only the third row is left. Every
 * asynchronous outcome is waited for through awaitMain with a labelled condition rather than
 * checked at once.
 */
package ru.pelraro.ui.presentation

import android.accounts.Account
import android.accounts.AccountManager
import android.graphics.Typeface
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.my.mail.R
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import ru.pelraro.MailApi
import ru.pelraro.awaitMain
import ru.pelraro.data.entities.MailBoxFolder
import ru.pelraro.logic.content.impl.CommonDataManager
import ru.pelraro.stub.MailboxStore
import ru.pelraro.ui.SlideStackActivity

/** The mail list's edit mode: rows checked by long presses get the edit mode's menu, whose edit is confirmed first. */
@RunWith(RobolectricTestRunner::class)
class OperationConfirmTest {
    private val app = RuntimeEnvironment.getApplication()
    @get:Rule val mailApi = MailApi("token-a")

    /**
     * Lazy, so the controller is built on first use but set up only inside checkTwoOfThreeMails,
     * after the account and the current folder exist.
     */
    private val screen by lazy { Robolectric.buildActivity(SlideStackActivity::class.java) }
    /**
     * Resolved on first use, which comes after setup, so the view exists by then.
     */
    private val rows by lazy { screen.get().findViewById<RecyclerView>(R.id.recycler_view) }

    /** The subjects of the mail screen's rows, and the row whose subject shows [subject]. */
    private fun subjects() = (0 until rows.childCount).mapNotNull { rows.getChildAt(it).findViewById<TextView>(R.id.mail_subject)?.text }
    /**
     * Gives null when no bound row shows the subject, as before the list has loaded, which lets
     * the waits poll it.
     */
    private fun row(subject: String) = (0 until rows.childCount).map(rows::getChildAt)
        .firstOrNull { it.findViewById<TextView>(R.id.mail_subject)?.text == subject }

    /** The mail screen lists Sent's three mails (m1..m3), of which m1 and m2 are checked by long presses. */
    private fun checkTwoOfThreeMails() {
        val store = MailboxStore.serve(mailApi.server)
        for ((id, from) in listOf("m1" to "ann@x", "m2" to "bob@x", "m3" to "carl@x")) {
            // The date is the id's last digit, so m3 is newest; every mail starts unread, which
            // the first test reads as bold subjects.
            store.put("""{"id":"$id","folder":${MailBoxFolder.FOLDER_ID_SENT},"subject":"s$id","from":"$from","unread":true,"date":${id.last()}}""")
        }
        val account = Account("a@my.com", "com.my.mail")
        AccountManager.get(app).addAccountExplicitly(account, null, null)
        AccountManager.get(app).setAuthToken(account, "access_token", "token-a")
        // Set before setup so that the screen opens on Sent.
        CommonDataManager.from(app).setCurrentFolder(MailBoxFolder.FOLDER_ID_SENT)
        screen.setup()
        // Both rows must be bound before the long presses, which would otherwise dereference null.
        awaitMain("the rows") { row("sm1") != null && row("sm2") != null }
        row("sm1")!!.performLongClick()
        row("sm2")!!.performLongClick()
    }

    @Test
    fun checkedMailsAreMarkedReadOnceTheConfirmShowingTheirSendersAndCountIsAgreed() {
        checkTwoOfThreeMails()
        val activity = screen.get()
        val dm = CommonDataManager.from(app)
        // A row counts as unread when its subject's typeface is bold; a null typeface counts as
        // not bold.
        val bold = { subject: String -> row(subject)!!.findViewById<TextView>(R.id.mail_subject).typeface?.style == Typeface.BOLD }
        assertEquals(listOf(true, true), listOf(bold("sm1"), bold("sm2")))
        val bar = activity.findViewById<Toolbar>(R.id.toolbar) // the screen's one bar, with the folders button
        // Long presses put the screen in edit mode, and its actions reach the toolbar's menu only
        // later, so this waits rather than asserts.
        awaitMain("the edit mode's actions") { bar.menu.findItem(R.id.edit_mode_mark_read) != null }

        shadowOf(activity).clickMenuItem(R.id.edit_mode_mark_read)
        // Runs the posted work so the confirm dialog exists before it is fetched.
        ShadowLooper.idleMainLooper()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val message = { dialog.findViewById<TextView>(android.R.id.message)!!.text.toString() }
        // Two mails and zero threads are expected before the senders; the comparison below ignores
        // the senders' order.
        awaitMain("the senders and the count") { message().startsWith("2 mails, 0 threads from ") }
        assertEquals(setOf("ann@x", "bob@x"), message().substringAfter(" from ").split(", ").toSet())
        // Counts the folder requests the server received: one from the list's own load, and
        // agreeing must cause a second.
        val folderSyncs = { mailApi.server.requests.count { it.path == "/api/v1/folders" } }
        awaitMain("the list's folder sync") { folderSyncs() == 1 }
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        awaitMain("the edit") { !dialog.isShowing }
        // m1 and m2 turn read in the stored data, while m3, never checked, stays unread.
        assertEquals(listOf(false, false, true), listOf("m1", "m2", "m3").map { dm.getMessage("a@my.com", it).isUnread })
        awaitMain("the rows as read") { !bold("sm1") && !bold("sm2") && bold("sm3") }
        awaitMain("the folders' counts again") { folderSyncs() == 2 }
        // The account menu item comes back once edit mode has ended.
        awaitMain("the menu out of edit mode") { bar.menu.findItem(R.id.account_menu) != null }
        screen.pause().stop().destroy()
    }

    @Test
    fun checkedMailsLeaveTheListOnceTheirDeleteIsConfirmed() {
        checkTwoOfThreeMails()
        shadowOf(screen.get()).clickMenuItem(R.id.edit_mode_delete)
        ShadowLooper.idleMainLooper()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        awaitMain("the edit") { !dialog.isShowing }
        // Only m3's subject may remain; the texts are mapped to String because a CharSequence need
        // not equal a String.
        awaitMain("one row left") { subjects().map(CharSequence::toString) == listOf("sm3") }
        screen.pause().stop().destroy()
    }
}
