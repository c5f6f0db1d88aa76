package ru.pelraro.ui.presentation

import android.accounts.Account
import android.accounts.AccountManager
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.my.mail.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenu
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

    @Test
    fun checkedMailsAreMarkedReadOnceTheConfirmShowingTheirSendersAndCountIsAgreed() {
        val store = MailboxStore.serve(mailApi.server)
        for ((id, from) in listOf("m1" to "ann@x", "m2" to "bob@x", "m3" to "carl@x")) {
            store.put("""{"id":"$id","folder":${MailBoxFolder.FOLDER_ID_SENT},"subject":"s$id","from":"$from","unread":true,"date":${id.last()}}""")
        }
        val account = Account("a@my.com", "com.my.mail")
        AccountManager.get(app).addAccountExplicitly(account, null, null)
        AccountManager.get(app).setAuthToken(account, "access_token", "token-a")
        val dm = CommonDataManager.from(app)
        dm.setCurrentFolder(MailBoxFolder.FOLDER_ID_SENT)
        val screen = Robolectric.buildActivity(SlideStackActivity::class.java).setup()
        val activity = screen.get()
        val rows = activity.findViewById<RecyclerView>(R.id.recycler_view)
        val row = { subject: String -> (0 until rows.childCount).map(rows::getChildAt).firstOrNull { it.findViewById<TextView>(R.id.mail_subject)?.text == subject } }
        awaitMain("the rows") { row("sm1") != null && row("sm2") != null }
        row("sm1")!!.performLongClick()
        row("sm2")!!.performLongClick()
        val menu = { RoboMenu(activity).also { activity.onCreateOptionsMenu(it) } }
        assertNotNull(menu().findItem(R.id.edit_mode_mark_read))

        shadowOf(activity).clickMenuItem(R.id.edit_mode_mark_read)
        ShadowLooper.idleMainLooper()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val message = { dialog.findViewById<TextView>(android.R.id.message)!!.text.toString() }
        awaitMain("the senders and the count") { message().startsWith("2 mails, 0 threads from ") }
        assertEquals(setOf("ann@x", "bob@x"), message().substringAfter(" from ").split(", ").toSet())
        val folderSyncs = { mailApi.server.requests.count { it.path == "/api/v1/folders" } }
        awaitMain("the list's folder sync") { folderSyncs() == 1 }
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        awaitMain("the edit") { !dialog.isShowing }
        assertEquals(listOf(false, false, true), listOf("m1", "m2", "m3").map { dm.getMessage("a@my.com", it).isUnread })
        awaitMain("the rows as read") { row("sm1")?.findViewById<TextView>(R.id.mail_subject)?.typeface?.isBold == false }
        awaitMain("the folders' counts again") { folderSyncs() == 2 }
        assertNotNull(menu().findItem(R.id.account_menu))
        screen.pause().stop().destroy()
    }
}
