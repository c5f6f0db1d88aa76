/*
 * Tests the address book picker against a contacts provider that returns fixed rows. pick opens
 * the screen in email or phone mode, lays out the list by hand, checks every row's subtitle,
 * clicks one row and returns the result intent. The other tests check that the loading dialog does
 * not stay showing, and that the header divider is drawn only once. The fragment keeps a static
 * contacts cache shared by every screen and test; cache sets it through reflection.
 */
package ru.pelraro.ui.fragments.mailbox

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.net.Uri
import android.provider.ContactsContract
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.my.mail.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import ru.pelraro.data.contact.Contact
import ru.pelraro.ui.AddressBookActivity

@RunWith(RobolectricTestRunner::class)
class AddressBookTest {

    /** The device's contacts: Ann with two phones and an email, Bob with two emails. */
    class Contacts : ContentProvider() {
        override fun onCreate() = true
        /**
         * Ignores the URI, selection and sort order and returns the same five rows in the caller's
         * projection, each row giving four values by position: id, name, MIME type and data.
         */
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, order: String?): Cursor =
            MatrixCursor(projection).apply {
                val email = ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE
                val phone = ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE
                // The first contact has two phones and one email, with its rows interleaved; the
                // second has two emails.
                addRow(arrayOf(1, "Ann", phone, "+74951234567"))
                addRow(arrayOf(1, "Ann", email, "ann@mail.example"))
                addRow(arrayOf(1, "Ann", phone, "+74957654321"))
                addRow(arrayOf(2, "Bob", email, "bob@mail.example"))
                addRow(arrayOf(2, "Bob", email, "bob@work.example"))
            }
        /**
         * Writes change nothing and report no rows affected.
         */
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
    }

    private val app = RuntimeEnvironment.getApplication()

    private fun pick(selectPhone: Boolean, row: Int, subtitles: List<String>): Intent {
        val controller = Robolectric.buildActivity(AddressBookActivity::class.java, Intent(app, AddressBookActivity::class.java)
            .putExtra(AddressBookActivity.EXTRA_SELECT_PHONE, selectPhone)).setup()
        val activity = controller.get()
        val list = activity.findViewById<RecyclerView>(R.id.list)
        // The list is measured and laid out by hand, because findViewHolderForAdapterPosition
        // returns null for rows that have no laid-out view.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 2000)
        assertEquals(subtitles, (0 until list.adapter!!.itemCount).map {
            list.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.subtitle).text.toString()
        })
        list.findViewHolderForAdapterPosition(row)!!.itemView.performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // The result is read before the activity is torn down.
        return shadowOf(activity).resultIntent.also { controller.pause().stop().destroy() }
    }

    @Test
    fun listsDeviceContactsAndPicksAnEmailOrAPhone() {
        // Registers the provider under the contacts authority so that the screen's query reaches
        // it.
        Robolectric.setupContentProvider(Contacts::class.java, ContactsContract.AUTHORITY)
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS)

        // In email mode there are three rows, one per email; row 2 is the third, the work address.
        val picked = pick(false, 2, listOf("ann@mail.example", "bob@mail.example", "bob@work.example"))
        assertEquals("bob@work.example", picked.getStringExtra(AddressBookActivity.EXTRA_EMAIL))
        // After the email load, the fragment's cache holds three entries.
        assertEquals(3, AddressBookFragment.getContactsCache().size)

        // In phone mode the list shows the two phones formatted with spaces and a dash; row 1
        // returns the second phone in its stored, unformatted form.
        val phone = pick(true, 1, listOf("+7 495 123-45-67", "+7 495 765-43-21"))
        assertEquals("+74957654321", phone.getStringExtra(AddressBookActivity.EXTRA_PHONE))
    }

    private fun cache(contacts: List<Contact>?) =
        AddressBookFragment::class.java.getDeclaredField("contactsCache").apply { isAccessible = true }.set(null, contacts)

    @Test
    fun theLoadingDialogNeitherWaitsForAMissingPermissionNorOutlastsAnEmptyDevice() {
        // Clears the cache and opens the screen without the contacts permission; the check passes
        // if there is no dialog or the latest one is not showing.
        cache(null)
        Robolectric.buildActivity(AddressBookActivity::class.java).setup().pause().stop().destroy()
        assertNotEquals(true, ShadowDialog.getLatestDialog()?.isShowing)

        // With the permission granted and the looper idled, a dialog was shown and has been
        // dismissed.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS)
        val controller = Robolectric.buildActivity(AddressBookActivity::class.java).setup()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(false, ShadowDialog.getLatestDialog().isShowing)
        controller.pause().stop().destroy()
    }

    @Test
    fun theHeadersDividerScrollsAwayWithTheHeader() {
        // Fills the cache with thirty contacts before the screen opens.
        cache(MutableList(30) { Contact("Ann $it", "ann$it@mail.example") })
        val controller = Robolectric.buildActivity(AddressBookActivity::class.java).setup()
        val list = controller.get().findViewById<RecyclerView>(R.id.list)
        list.measure(0, 0)
        // A 500 px tall list is shorter than its rows, so it can scroll.
        list.layout(0, 0, 1000, 500)
        var dividers = 0
        // Every drawRect call counts as one divider.
        val canvas = object : Canvas() {
            override fun drawRect(rect: RectF, paint: Paint) { dividers++ }
        }
        list.getItemDecorationAt(0).onDrawOver(canvas, list, RecyclerView.State())
        // At the top, the decoration draws one divider over the list.
        assertEquals(1, dividers)
        // The counter is not reset, so a count still at 1 after scrolling 2000 px means the second
        // draw added no divider.
        list.scrollBy(0, 2000)
        list.getItemDecorationAt(0).onDrawOver(canvas, list, RecyclerView.State())
        assertEquals(1, dividers)
        controller.pause().stop().destroy()
    }
}
