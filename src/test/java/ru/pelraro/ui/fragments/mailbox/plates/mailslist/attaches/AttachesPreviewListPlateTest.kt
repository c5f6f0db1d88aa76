/*
 * Checks that, with mails_list_attaches_preview on for every folder, a single mail's row shows one
 * preview per attachment, loads each preview image from the stub server and opens the gallery on
 * the clicked one. The class rules share one MailApi server, and the configuration, mailbox and
 * image stubs all answer on it. The list is opened only after the configuration has loaded, since
 * the plate depends on it.
 */
package ru.pelraro.ui.fragments.mailbox.plates.mailslist.attaches

import android.accounts.Account
import android.accounts.AccountManager
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.my.mail.R
import org.junit.Assert.assertEquals
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import ru.pelraro.ConfigApi
import ru.pelraro.MailApi
import ru.pelraro.awaitMain
import ru.pelraro.config.InitConfigurationRepoManager
import ru.pelraro.stub.ImageEndpoints
import ru.pelraro.stub.MailboxStore
import ru.pelraro.ui.SlideStackActivity
import ru.pelraro.ui.attachmentsgallery.AttachmentGalleryActivity

/** The configuration shows attachments in the mail list: a mail's row previews them, a click opens the gallery on one. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AttachesPreviewListPlateTest {

    companion object {
        /**
         * As a class rule the server starts once for the whole class, not per test.
         */
        @ClassRule @JvmField val mailApi = MailApi("token-a")
        @ClassRule @JvmField val config = ConfigApi("""{"config_v":"1","config":{"mails_list_attaches_preview":
            {"enabled_in_folder":"all"}}}""", mailApi.server)
        /**
         * Kept in the companion so the mailbox stub serves the same class-wide server.
         */
        private val store = MailboxStore.serve(mailApi.server)
    }

    @Test
    fun aMailRowPreviewsItsAttachmentsAndAClickOpensTheGalleryOnOne() {
        val app = RuntimeEnvironment.getApplication()
        val account = Account("a@my.com", "com.my.mail")
        AccountManager.get(app).addAccountExplicitly(account, null, null)
        AccountManager.get(app).setAuthToken(account, "access_token", "token-a")
        // Threads are switched off for the account under the data_manager preferences, so the row
        // stands for the mail itself and not for a thread.
        app.getSharedPreferences("data_manager", 0).edit().putBoolean("threads_enabled_a@my.com", false).commit()
        // Each image is one solid colour at the given size, so a single pixel shows which preview
        // loaded.
        ImageEndpoints.install(mailApi.server).apply {
            addImage("sea.png", 40, 30, Color.BLUE)
            addImage("bill.png", 30, 40, Color.RED)
        }
        val images = "${mailApi.server.baseUrl}/api/v1/images"
        store.put("""{"id":"m1","folder":0,"subject":"Holiday","from":"Ann","date":1,"has_attaches":true,"attaches":[
            {"id":"1.2","name":"sea.png","size":2048,"preview_url":"$images/sea.png"},
            {"id":"1.3","name":"bill.pdf","size":4096,"preview_url":"$images/bill.png"}]}""")
        // The flag turns true when the configuration manager reports its waiting is done; the list
        // screen is built only after that.
        var configured = false
        InitConfigurationRepoManager.from(app).addListener(object : InitConfigurationRepoManager.LoadActualConfigurationListener {
            override fun onWaitingDone() { configured = true }
        })
        awaitMain("the configuration") { configured }

        val screen = Robolectric.buildActivity(SlideStackActivity::class.java).setup()
        val activity = screen.get()
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)
        // previews returns the first child of the first row whose plates container has children,
        // or null while no row has one bound.
        fun previews() = (0 until list.childCount).map { list.getChildAt(it).findViewById<ViewGroup>(R.id.mail_plates) }
                .firstOrNull { it.childCount > 0 }?.getChildAt(0) as ViewGroup?
        awaitMain("the row's attachments") { previews() != null }
        val plate = previews()!!
        // Names follow the mail's attachment order. The second one keeps its own name even though
        // its preview is a png.
        assertEquals(listOf("sea.png", "bill.pdf"),
                (0 until plate.childCount).map { plate.getChildAt(it).findViewById<TextView>(R.id.attach_preview_name).text.toString() })
        // Returns the top-left colour of a preview, or null while its drawable is not yet a
        // bitmap. NATIVE graphics mode gives real pixel data to read.
        fun pixel(i: Int) = (plate.getChildAt(i).findViewById<ImageView>(R.id.attach_preview_image).drawable as? BitmapDrawable)
                ?.bitmap?.getPixel(0, 0)
        awaitMain("the previews") { pixel(0) == Color.BLUE && pixel(1) == Color.RED }

        // Clicks the second preview. The wait below uses peek so it does not consume the intent,
        // and next then takes it.
        plate.getChildAt(1).performClick()
        awaitMain("the gallery") { shadowOf(activity).peekNextStartedActivity() != null }
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(AttachmentGalleryActivity::class.java.name, intent.component!!.className)
        // The gallery is built from the very intent the list sent. Its counter counts from one, so
        // the second of two attachments reads "2 of 2".
        val gallery = Robolectric.buildActivity(AttachmentGalleryActivity::class.java, intent).setup().get()
        assertEquals("2 of 2", gallery.findViewById<TextView>(R.id.attach_gallery_counter).text.toString())
        assertEquals("bill.pdf", gallery.findViewById<TextView>(R.id.attach_gallery_file_name).text.toString())
        screen.pause().stop().destroy()
    }
}
