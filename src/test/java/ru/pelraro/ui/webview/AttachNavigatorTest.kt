/*
 * Builds mail content with one inline part and two attached files, then calls
 * AttachNavigatorImpl.openAttach from a bare activity. Opening the last file must start the
 * gallery for the mail's account. That gallery is launched from the intent and checked for its
 * sender title, counter, file name and navigation bar color. Opening the inline part must start
 * nothing and show the generic error toast instead.
 */
package ru.pelraro.ui.webview

import android.accounts.Account
import android.accounts.AccountManager
import android.app.Activity
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.my.mail.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import androidx.core.content.ContextCompat
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import ru.pelraro.data.entities.Attach
import ru.pelraro.data.entities.MailMessageContent
import ru.pelraro.ui.attachmentsgallery.AttachmentGalleryActivity

@RunWith(RobolectricTestRunner::class)
class AttachNavigatorTest {

    @Test
    fun openingAnAttachShowsItInTheGalleryAndAnUnknownPartReportsAnError() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(AccountManager.get(app)).addAccount(Account("me@my.com", "com.my.mail"))
        val content = MailMessageContent("m1", "me@my.com", "<p>hi</p>", "hi").apply {
            folderId = 0; from = "Bob <bob@x.com>"
            // Only ids 2 and 3 are regular attachments, so the gallery counts two items.
            setAttaches(listOf(Attach("1", "logo.png", 10, "m1").apply { disposition = Attach.Disposition.INLINE },
                Attach("2", "a.pdf", 2048, "m1"), Attach("3", "b.doc", 5, "m1")))
        }
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val navigator = AttachNavigatorImpl(activity)

        // Asks for id 3 at index 1; the counter reads that as 2 of 2, so the inline part is not
        // counted.
        navigator.openAttach(content, "3", 1)
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(AttachmentGalleryActivity::class.java.name, intent.component!!.className)
        assertEquals("me@my.com", intent.getStringExtra("mail_account"))
        // The gallery is built from the captured intent alone, so everything it shows must come
        // through that intent.
        val gallery = Robolectric.buildActivity(AttachmentGalleryActivity::class.java, intent).setup().get()
        assertEquals("Bob <bob@x.com>", gallery.title)
        assertEquals("Bob <bob@x.com>", gallery.findViewById<Toolbar>(R.id.toolbar).title) // the styled bar is the only one
        assertEquals("2 of 2", gallery.findViewById<TextView>(R.id.attach_gallery_counter).text.toString())
        assertEquals("b.doc", gallery.findViewById<TextView>(R.id.attach_gallery_file_name).text.toString())
        assertEquals(ContextCompat.getColor(app, R.color.attach_gallery_actionbar), gallery.window.navigationBarColor)

        // An inline part is no attachment: no gallery, an error instead.
        navigator.openAttach(content, "1", 0)
        // Null means no further activity was started after the gallery intent was taken above.
        assertNull(shadowOf(activity).nextStartedActivity)
        assertEquals(app.getString(R.string.unknown_error), ShadowToast.getTextOfLatestToast())
    }
}
