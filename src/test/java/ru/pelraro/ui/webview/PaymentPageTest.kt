/*
 * Each test signs in one account holding the token the MailApi rule expects and opens the payment
 * page for it; send hands a link straight to the page's web view client. The first test serves a
 * mail with attachment 7, stores it locally with two payment entries, enables the QR scanner by
 * configuration and registers a browser. It then sends each page command in turn and checks the
 * activity, download or load that follows. The second stores only a thread through the inbox's
 * sync and checks that photos and attachment still open for the thread's last mail.
 */
package ru.pelraro.ui.webview

import android.accounts.Account
import android.accounts.AccountManager
import android.app.Activity
import android.app.DownloadManager
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.webkit.WebView
import androidx.viewpager.widget.ViewPager
import com.my.mail.R
import java.io.File
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.pelraro.MailApi
import ru.pelraro.awaitMain
import ru.pelraro.config.ConfigurationRepositoryImpl
import ru.pelraro.config.LoadConfigurationResult
import ru.pelraro.config.dto.ConfigurationType
import ru.pelraro.config.dto.DTORawConfiguration
import ru.pelraro.data.entities.MailMessage
import ru.pelraro.data.entities.MailThreadRepresentation
import ru.pelraro.logic.content.impl.CommonDataManager
import ru.pelraro.paymentsscanner.ScannerFeatureAccessorImpl
import ru.pelraro.stub.MailboxStore
import ru.pelraro.ui.SlideStackActivity
import ru.pelraro.ui.attachmentsgallery.AttachmentGalleryActivity
import ru.pelraro.ui.RequestCode
import ru.pelraro.ui.photos.ImageViewerActivity

/** The payment page's links: open a link, save a file, show a fine's photos, open an attachment, scan a QR code for the page. */
@RunWith(RobolectricTestRunner::class)
class PaymentPageTest {
    private val app = RuntimeEnvironment.getApplication()
    @get:Rule val mailApi = MailApi("token-a")

    private fun signIn() = Account("a@my.com", "com.my.mail").let {
        AccountManager.get(app).addAccountExplicitly(it, null, null)
        AccountManager.get(app).setAuthToken(it, "access_token", "token-a")
    }

    private fun openPage() = Robolectric.buildActivity(PaymentActivity::class.java, Intent(app, PaymentActivity::class.java)
        .putExtra("extra_url", "https://pay.test/bill").putExtra("account_login", "a@my.com")).setup().get()

    /**
     * Returns whether the client consumed the link; the tests ignore that and check what it
     * started instead.
     */
    private fun PaymentActivity.send(link: String) = findViewById<WebView>(R.id.web_view).let {
        shadowOf(it).webViewClient.shouldOverrideUrlLoading(it, link)
    }

    /** The page's links for mail [uidl]: its entry [metaIndex]'s two photos open at the second, its attachment 7 in the gallery. */
    private fun PaymentActivity.showsPhotosAndOpensAttachment(uidl: String, metaIndex: Int) {
        send("internal-api://payment/show/photos?uidl=$uidl&meta_type=Invoice&meta_index=$metaIndex&photo_index=1")
        // The viewer is built from the page's started intent, so its pager reflects what that
        // intent asked for.
        val photos = Robolectric.buildActivity(ImageViewerActivity::class.java, shadowOf(this).nextStartedActivity).setup().get()
        // The chosen entry has two photos, and photo_index=1 must make the second one current.
        assertEquals(2, photos.findViewById<ViewPager>(R.id.photos_view_pager).adapter!!.count)
        assertEquals(1, photos.findViewById<ViewPager>(R.id.photos_view_pager).currentItem)

        send("internal-api://attaches/open?uidl=$uidl&attach_id=7")
        var gallery: Intent? = null
        // The attachment may open later, so the wait captures the first intent seen;
        // nextStartedActivity removes what it returns, hence storing it in gallery.
        awaitMain("the gallery") { shadowOf(this).nextStartedActivity?.also { gallery = it } != null }
        assertEquals(AttachmentGalleryActivity::class.java.name, gallery!!.component!!.className)
    }

    @Test
    fun pageLinksOpenTheLinkSaveTheFileShowThePhotosOpenTheAttachmentAndScan() {
        signIn()
        // The served copy carries attachment 7; the local copy below has no attachments but holds
        // the payment entries.
        MailboxStore.serve(mailApi.server).put("""{"id":"m1","folder":0,"attaches":[{"id":"7","name":"fine.pdf","size":3}]}""")
        CommonDataManager.from(app).getDao(MailMessage::class.java).create(MailMessage().apply {
            // Entry 0 has one photo and entry 1 has two, so meta index 1 is the one the helper
            // expects to show two.
            id = "m1"; accountName = "a@my.com"; mailPaymentsMeta = """[{"type":"Invoice","photos":["https://img.test/0.jpg"]},
                {"type":"Invoice","photos":["https://img.test/1.jpg","https://img.test/2.jpg"]}]"""
        })
        ConfigurationRepositoryImpl.from(app).onConfigurationLoaded(LoadConfigurationResult().apply {
            addConfiguration(ConfigurationType.SETTINGS, DTORawConfiguration("""{"config":{"payment_center":{"qr_scanner_enabled":true}}}"""))
        })
        val browser = ComponentName("org.browser", "org.browser.Main")
        // Registers an activity for https VIEW intents, so the opened link has a browser to
        // resolve to.
        shadowOf(app.packageManager).addActivityIfNotPresent(browser)
        shadowOf(app.packageManager).addIntentFilterForActivity(browser, IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_DEFAULT); addCategory(Intent.CATEGORY_BROWSABLE); addDataScheme("https")
        })
        val page = openPage()
        val web = page.findViewById<WebView>(R.id.web_view)

        // The url parameter is encoded twice, %253A being an encoded %3A, and must reach the
        // browser fully decoded.
        page.send("internal-api://open/link?url=https%253A%252F%252Fshop.test%252Fterms")
        assertEquals("https://shop.test/terms", shadowOf(page).nextStartedActivity.dataString)

        page.send("internal-api://open/file?url=https%253A%252F%252Fpay.test%252Fbill.pdf")
        val downloads = shadowOf(app.getSystemService(DownloadManager::class.java))
        // The newest download request sits at requestCount minus one.
        assertEquals("https://pay.test/bill.pdf", shadowOf(downloads.getRequest(downloads.requestCount - 1L)).uri.toString())

        page.showsPhotosAndOpensAttachment("m1", 1)

        // The scanner module is installed from the local folder, then opens with the page's help page
        File(app.filesDir, "split_modules/paymentsscanner").apply { mkdirs() }.resolve("code.bin").writeBytes(ByteArray(10))
        // calls is shared, so it is cleared to hold just this command's calls.
        ScannerFeatureAccessorImpl.calls.clear()
        page.send("internal-api://qr/scan?x-callback=https%3A%2F%2Fpay.test%2Fqr&result=code&x-callback-help=https%3A%2F%2Fpay.test%2Fhelp")
        awaitMain("the scanner") { ScannerFeatureAccessorImpl.calls.isNotEmpty() }
        // One call is expected: the scan request code and the help URL joined by a colon.
        assertEquals(listOf("${RequestCode.SCAN_QR_CODE.id()}:https://pay.test/help"), ScannerFeatureAccessorImpl.calls)
        // Delivers a scan result directly; its text fills the result parameter named code on the
        // callback URL, percent-encoded so the bar and equals sign survive.
        page.onActivityResult(RequestCode.SCAN_QR_CODE, Activity.RESULT_OK, Intent().putExtra(Intent.EXTRA_TEXT, "ST00012|Sum=100"))
        assertEquals("https://pay.test/qr?code=ST00012%7CSum%3D100", shadowOf(web).lastLoadedUrl)
    }

    @Test
    fun aThreadsLastMailNotStoredShowsItsPhotosAndOpensItsAttachment() {
        signIn()
        // quote turns the meta into a JSON string literal, so payments_meta is served as a string
        // holding JSON.
        val meta = JSONObject.quote("""[{"type":"Invoice","photos":["https://img.test/0.jpg","https://img.test/1.jpg"]}]""")
        MailboxStore.serve(mailApi.server).apply {
            put("""{"id":"c1","folder":0,"thread_id":"tc","subject":"Camera fine","date":1}""")
            // c2 is the thread's last mail by date and alone carries the payment meta and
            // attachment 7.
            put("""{"id":"c2","folder":0,"thread_id":"tc","subject":"Camera fine","date":2,"payments_meta":$meta,
                "attaches":[{"id":"7","name":"fine.pdf","size":3}]}""")
        }
        // the inbox's sync (threads on) stores the thread, not its mails
        val screen = Robolectric.buildActivity(SlideStackActivity::class.java).setup()
        // One stored thread shows that the sync has run; the screen is torn down before the page
        // opens.
        awaitMain("the inbox's thread") { CommonDataManager.from(app).getDao(MailThreadRepresentation::class.java).countOf() == 1L }
        screen.pause().stop().destroy()
        val page = openPage()

        // Meta index 0 is used because c2's meta has a single entry, which holds the two photos.
        page.showsPhotosAndOpensAttachment("c2", 0)
    }
}
