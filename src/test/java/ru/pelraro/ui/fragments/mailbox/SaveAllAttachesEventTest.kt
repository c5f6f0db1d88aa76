/*
 * Checks saving all attachments of a mail to the public Downloads folder, both end to end and for
 * a content URI. The first test serves one mail through a stub mail server, signs in an account,
 * opens the mail from the list and uses the menu item twice. The first save runs while one
 * attachment has no content and yields a failure toast; after the server gains that content, the
 * second save writes files holding the served bytes. The second test calls onSuccessComplete
 * directly with a content URI and checks that the toast names Downloads instead of a path.
 */
package ru.pelraro.ui.fragments.mailbox

import android.Manifest
import android.accounts.Account
import android.accounts.AccountManager
import android.net.Uri
import android.os.Environment
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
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
import org.robolectric.shadows.ShadowToast
import ru.pelraro.MailApi
import ru.pelraro.awaitMain
import ru.pelraro.stub.MailboxStore
import ru.pelraro.ui.SlideStackActivity
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SaveAllAttachesEventTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The rule's token must match the one set on the account below, so the app's requests are
     * served by this stub.
     */
    @get:Rule val mailApi = MailApi("token-a")

    /** An opened mail's "Save all attachments" puts each into Downloads with the server's bytes; a missing one fails. */
    @Test
    fun theOpenedMailSavesAllItsAttachmentsToDownloads() {
        val store = MailboxStore.serve(mailApi.server)
        // The array is left without its closing bracket so the second put can drop the last brace,
        // append b.txt's content and close it; for now b.txt has no content.
        val attaches = """[{"id":"1.2","name":"a.txt","size":5,"content":"hello"},{"id":"1.3","name":"b.txt","size":3}"""
        store.put("""{"id":"m1","folder":0,"subject":"Trip","date":1,"attaches":$attaches]}""")
        val account = Account("a@my.com", "com.my.mail")
        AccountManager.get(app).addAccountExplicitly(account, null, null)
        AccountManager.get(app).setAuthToken(account, "access_token", "token-a")
        app.getSharedPreferences("data_manager", 0).edit().putBoolean("threads_enabled_a@my.com", false).commit()
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val screen = Robolectric.buildActivity(SlideStackActivity::class.java).setup()
        val activity = screen.get()
        val rows = activity.findViewById<RecyclerView>(R.id.recycler_view)
        // Finds the visible list row whose subject text is Trip, or null while the list has not
        // loaded.
        fun row() = (0 until rows.childCount).map(rows::getChildAt).firstOrNull { it.findViewById<TextView>(R.id.mail_subject)?.text == "Trip" }
        awaitMain("the mail") { row() != null }
        row()!!.performClick()
        awaitMain("the opened mail") { activity.supportFragmentManager.fragments.any { it is MailViewFragment } }
        val downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)

        shadowOf(activity).clickMenuItem(R.id.mail_view_save_all_attaches)
        // With b.txt unserved the save fails as a whole, and the toast names the Downloads path.
        awaitMain("the failure") { ShadowToast.getTextOfLatestToast() == "Could not save to ${downloads.path}" }
        // Example: dropLast(1) removes the final }, so the array becomes
        // [...,{"id":"1.3","name":"b.txt","size":3,"content":"bye"}] and both attachments now have
        // bytes.
        store.put("""{"id":"m1","folder":0,"subject":"Trip","date":1,"attaches":${attaches.dropLast(1)},"content":"bye"}]}""")
        shadowOf(activity).clickMenuItem(R.id.mail_view_save_all_attaches)
        awaitMain("the saved message") { ShadowToast.getTextOfLatestToast() == "All attachments saved to ${downloads.path}" }
        // a.txt holds its 5 served bytes "hello" and b.txt its 3 bytes "bye".
        assertEquals(listOf("hello", "bye"), listOf("a.txt", "b.txt").map { File(downloads, it).readText() })
        screen.pause().stop().destroy()
    }

    @Test
    fun aContentFolderIsToldAsTheDownloads() {
        val fragment = SaveHostFragment()
        // The fragment is attached to an activity before the event shows a toast through it.
        Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
                .supportFragmentManager.beginTransaction().add(fragment, "f").commitNow()
        // The empty attachment list and Uri.EMPTY are only constructor arguments; the content URI
        // given to onSuccessComplete decides the message.
        SaveAllAttachesEvent(fragment, emptyList(), "a@my.com", "0", Uri.EMPTY)
                .onSuccessComplete(fragment, Uri.parse("content://media/external/downloads/7"), emptyMap())
        assertEquals("Files saved to Downloads", ShadowToast.getTextOfLatestToast())
    }
}

/**
 * A bare subclass that gives the event a fragment to report to.
 */
class SaveHostFragment : AbstractAccessFragment()
