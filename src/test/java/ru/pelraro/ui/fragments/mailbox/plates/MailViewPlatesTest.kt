/*
 * Checks the payment plates a mail screen shows for a message's payment metadata. Most tests store
 * one message with a given metadata string in the local database and host MailViewFragment in an
 * activity through open; one instead opens the mail from the inbox list of a stub server. Each
 * skin value yields its own plate view in the mail_view_plates container. The tests press plate
 * buttons to check the activities they start, expand state across clicks and recreation, a status
 * reported back by the payment page, and a status refreshed from the server. Each test keeps its
 * activity controller so it can be torn down afterwards.
 */
package ru.pelraro.ui.fragments.mailbox.plates

import android.accounts.Account
import android.accounts.AccountManager
import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import com.my.mail.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import ru.pelraro.MailApi
import ru.pelraro.awaitMain
import ru.pelraro.ui.SlideStackActivity
import ru.pelraro.ui.attachmentsgallery.AttachmentGalleryActivity
import ru.pelraro.data.entities.MailMessage
import ru.pelraro.logic.content.impl.CommonDataManager
import ru.pelraro.stub.MailboxStore
import ru.pelraro.ui.fragments.mailbox.MailViewFragment
import ru.pelraro.ui.fragments.mailbox.plates.abandonedCart.AbandonedCartView
import ru.pelraro.ui.fragments.mailbox.plates.fines.FinesView
import ru.pelraro.ui.fragments.mailbox.plates.receipt.ReceiptView
import ru.pelraro.ui.fragments.settings.AboutActivity
import ru.pelraro.ui.photos.ImageViewerActivity
import ru.pelraro.ui.webview.PaymentActivity

/** A message with payment meta opens with its pay plate; pay opens the payment page, a refresh shows the new status. */
@RunWith(RobolectricTestRunner::class)
class MailViewPlatesTest {
    private val app = RuntimeEnvironment.getApplication()
    @get:Rule val mailApi = MailApi("token-a")
    /**
     * Mails put here are served for token-a, the token addAccount stores.
     */
    private val store = MailboxStore.serve(mailApi.server)

    /**
     * The controller of the screen the current test opened, destroyed by stop.
     */
    private var screen: ActivityController<out Activity>? = null

    @After
    fun stop() {
        // a screen left open would be recreated by a later test's night-mode change
        screen?.pause()?.stop()?.destroy()
    }

    private fun addAccount() {
        val account = Account("a@my.com", "com.my.mail")
        AccountManager.get(app).addAccountExplicitly(account, null, null)
        AccountManager.get(app).setAuthToken(account, "access_token", "token-a")
    }

    /**
     * Stores mail m1 with the given payment metadata and shows it in MailViewFragment; the looper
     * is idled so the plates exist when this returns.
     */
    private fun open(meta: String): AboutActivity {
        addAccount()
        CommonDataManager.from(app).getDao(MailMessage::class.java).create(MailMessage().apply {
            id = "m1"; accountName = "a@my.com"; folderId = 0; subject = "Your bill"; mailPaymentsMeta = meta
        })
        val activity = Robolectric.buildActivity(AboutActivity::class.java).setup().also { screen = it }.get()
        activity.supportFragmentManager.beginTransaction()
                .add(android.R.id.content, MailViewFragment.newInstance("a@my.com", "m1", false), "mail").commitNow()
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    /**
     * A single receipt_view entry with status default, shared by the tests that only need a
     * receipt plate.
     */
    private val bill = """[{"type":"Invoice","skin":"receipt_view","show":true,"merchant_id":"m","receiver":"Power Co",
            "amount":"120","payment_url":"https://pay.test/bill","detailed_url":"https://pay.test/about","status":"default"}]"""

    /**
     * Lists the children of the plates container in order; each test here expects exactly one.
     */
    private fun plates(activity: Activity): List<View> =
            activity.findViewById<ViewGroup>(R.id.mail_view_plates).let { c -> (0 until c.childCount).map(c::getChildAt) }

    @Test
    fun theMailScreenListsTheInboxAndAClickOpensTheMailWithItsPlate() {
        addAccount()
        // JSONObject.quote turns the metadata array into a JSON string, so payments_meta is served
        // as a string field holding JSON.
        store.put("""{"id":"m1","folder":0,"subject":"Your fine","date":1,"payments_meta":${org.json.JSONObject.quote(
                """[{"type":"Invoice","skin":"fines_view","show":true,"status":"default","merchant_id":"gibdd","amount":"500",
                "payment_url":"https://pay.test/fine","detailed_url":"https://pay.test/about","photos":[]}]""")}}""")
        // the account shows its inbox mail by mail, not as threads
        app.getSharedPreferences("data_manager", 0).edit().putBoolean("threads_enabled_a@my.com", false).commit()
        val activity = Robolectric.buildActivity(SlideStackActivity::class.java).setup().also { screen = it }.get()
        // Polls up to ten seconds for the row, sleeping so background loading can run and idling
        // the looper for its posted updates.
        val end = System.currentTimeMillis() + 10_000
        fun row() = activity.findViewById<ViewGroup>(R.id.recycler_view).let { c -> (0 until c.childCount).map(c::getChildAt) }
                .firstOrNull { it.findViewById<TextView>(R.id.mail_subject)?.text?.contains("Your fine") == true }
        while (row() == null && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        // The list row already shows a pay button, labelled with the meta amount 500.
        assertEquals("Pay 500", row()!!.findViewById<TextView>(R.id.pay_button).text.toString())
        row()!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The fines_view skin yields a FinesView, which shows the same amount.
        val plate = plates(activity).single() as FinesView
        assertEquals("500", plate.findViewById<TextView>(R.id.amount).text.toString())
    }

    @Test
    fun finesPlatePaysWithTheMetaUrlAndOpensThePhotos() {
        val activity = open("""[{"type":"Invoice","skin":"fines_view","show":true,"status":"default","merchant_id":"gibdd",
            "payment_url":"https://pay.test/fine?from=list","detailed_url":"https://pay.test/about","amount":"500",
            "article_koap_description":"Speeding","photos":["https://img.test/1.jpg"]}]""")
        val plate = plates(activity).single() as FinesView
        assertEquals("500", plate.findViewById<TextView>(R.id.amount).text.toString())

        plate.findViewById<View>(R.id.pay_button).performClick()
        val pay = shadowOf(activity).nextStartedActivity
        assertEquals(PaymentActivity::class.java.name, pay.component!!.className)
        // The started URL matches payment_url except for the value of its from parameter, as
        // asserted here.
        assertEquals("https://pay.test/fine?from=die", pay.getStringExtra("extra_url"))

        plate.findViewById<View>(R.id.extra_button).performClick()
        // The extra button of a fines plate opens the image viewer.
        assertEquals(ImageViewerActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun thePaymentPageReportsThePaidStatusWhichThePlateShows() {
        val activity = open(bill)
        val plate = plates(activity).single() as ReceiptView
        plate.findViewById<View>(R.id.pay_button).performClick()
        val page = Robolectric.buildActivity(PaymentActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        val web = page.findViewById<WebView>(R.id.web_view)
        // Hands the page's WebViewClient an internal-api URL naming the message m1, meta type
        // Invoice, index 0 of the array and the new status.
        shadowOf(web).webViewClient.shouldOverrideUrlLoading(web,
                "internal-api://payment/update?uidl=m1&meta_type=Invoice&meta_index=0&status=success")
        // The status reaches the stored metadata of m1 asynchronously, so the test waits for it.
        awaitMain("the stored status") {
            CommonDataManager.from(app).getDao(MailMessage::class.java).queryForId("m1").mailPaymentsMeta.contains("success")
        }
        page.finish()
        // Pausing and resuming the mail screen makes the plate show the stored status.
        screen!!.pause().resume()
        assertEquals(app.getString(R.string.payment_plate_paid), plate.findViewById<TextView>(R.id.status).text.toString())
    }

    @Test
    fun theReceiptsAttachmentOpensInTheGallery() {
        store.put("""{"id":"m1","folder":0,"attaches":[{"id":"1","name":"terms.pdf","size":5},{"id":"2","name":"receipt.pdf","size":9}]}""")
        val activity = open("""[{"type":"Invoice","skin":"receipt_view","show":true,"merchant_id":"m","receiver":"Power Co",
            "amount":"120","payment_url":"https://pay.test/bill","detailed_url":"https://pay.test/about","status":"default","attach_id":"2"}]""")
        (plates(activity).single() as ReceiptView).findViewById<View>(R.id.extra_button).performClick()
        var gallery: android.content.Intent? = null
        // The gallery may start only after loading, so the first started intent is captured as
        // soon as one appears.
        awaitMain("the gallery") { shadowOf(activity).nextStartedActivity?.also { gallery = it } != null }
        assertEquals(AttachmentGalleryActivity::class.java.name, gallery!!.component!!.className)
        // attach_id "2" is the second entry in the attaches list, so the gallery opens at position
        // 1.
        assertEquals(1, gallery!!.getIntExtra("current_visible_attach_position", -1))
    }

    @Test
    fun anOpenedReceiptPlateStaysOpenOnRotation() {
        val activity = open(bill)
        val plate = plates(activity).single() as ReceiptView
        // paying folds the plate, and its hint no longer opens it
        plate.findViewById<View>(R.id.pay_button).performClick()
        // After paying folded the plate, a click on the expand area opens it again.
        plate.findViewById<View>(R.id.expand_area).performClick()
        assertTrue(plate.isExpanded)
        // The plate in the recreated activity must still be expanded.
        screen!!.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue((plates(screen!!.get()).single() as ReceiptView).isExpanded)
    }

    @Test
    fun cartPlateExpandsAndFoldsOnItsExpandArea() {
        val activity = open("""[{"type":"Order","skin":"abandoned_cart_view","show":true,"status":"default","merchant_id":"shop",
            "amount":"90","description":"Shoes","link_receipt":"https://pay.test/r","payment_url":"https://pay.test/cart","detailed_url":"https://pay.test/order"}]""")
        val plate = plates(activity).single() as AbandonedCartView
        // The initial state is not fixed here; the test checks that one click toggles it and a
        // second click restores it.
        val expanded = plate.isExpanded
        plate.findViewById<View>(R.id.expand_area).performClick()
        assertEquals(!expanded, plate.isExpanded)
        plate.findViewById<View>(R.id.expand_area).performClick()
        assertEquals(expanded, plate.isExpanded)
    }

    @Test
    fun refreshedStatusIsShownOnTheReceiptPlate() {
        // The entry is left open after detailed_url so each use can append its own status and
        // close the object.
        val entry = """{"type":"Invoice","skin":"receipt_view","show":true,"merchant_id":"m","receiver":"Power Co","amount":"120",
            "payment_url":"https://pay.test/bill","detailed_url":"https://pay.test/about","""
        // With status awaiting, the plate shows the awaiting text.
        val activity = open("""[$entry"status":"awaiting"}]""")
        val plate = plates(activity).single() as ReceiptView
        assertEquals(app.getString(R.string.payment_plate_awaiting), plate.findViewById<TextView>(R.id.status).text.toString())

        store.put("""{"id":"m1","folder":0,"payments_meta":${org.json.JSONObject.quote(
                "[$entry\"status\":\"success\",\"link_receipt_paid\":\"https://pay.test/paid\"}]")}}""")
        plate.findViewById<View>(R.id.refresh_status_button).performClick()
        val end = System.currentTimeMillis() + 10_000
        // Polls up to ten seconds until the paid receipt button becomes visible.
        while (plate.findViewById<View>(R.id.paid_receipt_button).visibility != View.VISIBLE && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals(app.getString(R.string.payment_plate_paid), plate.findViewById<TextView>(R.id.status).text.toString())
        // isShown also requires every parent of the button to be visible.
        assertTrue(plate.findViewById<View>(R.id.paid_receipt_button).isShown)
    }
}
