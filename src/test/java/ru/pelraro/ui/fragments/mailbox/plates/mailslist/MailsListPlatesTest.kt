/*
 * Checks the payment plates in the mail list in two ways: by binding letters straight into a
 * container through MailsListPlatesDelegate, and through a running mail list screen fed by the
 * MailboxStore stub. Each letter's payment meta is a one-element JSON array, and its skin picks
 * the layout. The test reads the bound text, clicks pay and expects PaymentActivity with a list
 * marker on the URL, then clicks close. A closed plate must stay closed: binding the same letter
 * again, or another mail of the same thread, returns false.
 */
package ru.pelraro.ui.fragments.mailbox.plates.mailslist

import android.accounts.Account
import android.accounts.AccountManager
import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.my.mail.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.json.JSONObject
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.pelraro.MailApi
import ru.pelraro.awaitMain
import ru.pelraro.config.ConfigurationRepositoryImpl
import ru.pelraro.config.LoadConfigurationResult
import ru.pelraro.config.dto.ConfigurationType
import ru.pelraro.config.dto.DTORawConfiguration
import ru.pelraro.data.entities.MailMessage
import ru.pelraro.stub.MailboxStore
import ru.pelraro.ui.SlideStackActivity
import ru.pelraro.ui.webview.PaymentActivity

/** A folder's letters with payment meta get their pay plate in the mail list: it pays and closes. */
@RunWith(RobolectricTestRunner::class)
class MailsListPlatesTest {
    /**
     * JUnit makes one test-class instance per test, so this activity and the init block's account
     * and configuration are set up again before each test.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val container = FrameLayout(activity)
    /**
     * The second test stores this same token string for the account before opening the list.
     */
    @get:Rule val mailApi = MailApi("token-a")

    init {
        AccountManager.get(activity).addAccountExplicitly(Account("a@my.com", "com.my.mail"), null, null)
        // The settings configuration goes straight to the repository, with no network, and turns
        // on the close button and the map preview that the fine assertions rely on.
        ConfigurationRepositoryImpl.from(activity).onConfigurationLoaded(LoadConfigurationResult().apply {
            addConfiguration(ConfigurationType.SETTINGS, DTORawConfiguration("""{"config":{"mails_list_payment_plates":
                {"close_button_enabled":true,"map_enabled":true,"map_url":"http://127.0.0.1/map","map_zoom":12}}}"""))
        })
    }

    /**
     * Builds a letter whose meta is one Invoice object. The template already writes the comma
     * before the spliced meta, so meta must be key-value pairs with no leading comma. The thread
     * id is "t" plus the id, so letters 1 to 4 each fall in a different thread.
     */
    private fun letter(id: String, meta: String) = MailMessage().apply {
        this.id = id; mailThreadId = "t$id"; accountName = "a@my.com"
        mailPaymentsMeta = """[{"type":"Invoice","show":true,"status":"default","merchant_id":"m",
            "payment_url":"https://pay.test/p?x=1","detailed_url":"https://pay.test/d",$meta}]"""
    }

    /**
     * Reads from the shared container, which each bindPlate call fills again.
     */
    private fun text(id: Int) = container.findViewById<TextView>(id).text.toString()

    @Test
    fun lettersGetTheirPlatesWhichPayAndClose() {
        // The attachment callback throws, so the test fails if binding any of these letters
        // reaches it.
        val delegate = MailsListPlatesDelegate(activity) { error("none of these letters has attachments") }
        val fine = letter("1", """"skin":"fines_view","amount":"500","article_koap_description":"Speeding","driver_license":"77AB"""")
        assertTrue(delegate.bindPlate(container, fine))
        assertEquals("Speeding", text(R.id.primary_line))
        // The secondary line puts a licence label in front of the meta's driver_license value.
        assertEquals("Driver licence 77AB", text(R.id.secondary_line_begin))
        assertEquals("Pay 500", text(R.id.pay_button))
        // The fine's meta has no coordinates, so the preview area stays hidden.
        assertEquals(View.GONE, container.findViewById<View>(R.id.preview_container).visibility)

        container.findViewById<View>(R.id.pay_button).performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(PaymentActivity::class.java.name, started.component!!.className)
        // The payment URL already has a query, so the marker is added with "&": "...p?x=1" becomes
        // "...p?x=1&from=list".
        assertEquals("https://pay.test/p?x=1&from=list", started.getStringExtra("extra_url"))

        container.findViewById<View>(R.id.close_button).performClick()
        assertEquals(View.GONE, container.visibility)
        // The close is remembered: the same letter now gets no plate.
        assertFalse(delegate.bindPlate(container, fine))

        // This fine has latitude and longitude and map_enabled is on, so the map placeholder
        // shows; the close button shows because close_button_enabled is true.
        val fineOnMap = letter("2", """"skin":"fines_view","amount":"300","violation_place":"Main st","latitude":"55.7","longitude":"37.6"""")
        assertTrue(delegate.bindPlate(container, fineOnMap))
        assertEquals(View.VISIBLE, container.findViewById<View>(R.id.map_preview_placeholder).visibility)
        assertEquals(View.VISIBLE, container.findViewById<View>(R.id.close_button).visibility)

        val receipt = letter("3", """"skin":"receipt_view","amount":"120","receiver":"Water supply","status":"success"""")
        // The receipt skin puts the receiver on the primary line, and the success status shows the
        // paid mark.
        assertTrue(delegate.bindPlate(container, receipt))
        assertEquals("Water supply", text(R.id.primary_line))
        assertEquals(View.VISIBLE, container.findViewById<View>(R.id.paid).visibility)
        // a bill's plate closes as the fine's does
        container.findViewById<View>(R.id.close_button).performClick()
        assertEquals(View.GONE, container.visibility)
        assertFalse(delegate.bindPlate(container, receipt))
        // A skin the delegate does not know yields no plate.
        assertFalse(delegate.bindPlate(container, letter("4", """"skin":"unknown_view","amount":"1"""")))
    }

    @Test
    fun aThreadRowShowsItsPlateWhichPaysAndClosesForTheThread() {
        AccountManager.get(activity).setAuthToken(Account("a@my.com", "com.my.mail"), "access_token", "token-a")
        // Only the meta string is reused; JSONObject.quote escapes its quotes so it fits as one
        // string value in the stub mail's JSON.
        val meta = letter("c2", """"skin":"fines_view","amount":"500","article_koap_description":"Speeding"""").mailPaymentsMeta
        // Two mails share thread tc, and only c2 carries payment meta, so the thread row's plate
        // comes from c2.
        MailboxStore.serve(mailApi.server).apply {
            put("""{"id":"c1","folder":0,"thread_id":"tc","subject":"Camera fine","date":1}""")
            put("""{"id":"c2","folder":0,"thread_id":"tc","subject":"Camera fine","date":2,"payments_meta":${JSONObject.quote(meta)}}""")
        }
        val screen = Robolectric.buildActivity(SlideStackActivity::class.java).setup()
        val list = screen.get().findViewById<RecyclerView>(R.id.recycler_view)
        // plate() searches the visible rows again on every call, since the list may rebind them.
        // The thread row is found by its subject with the count of two mails.
        fun plate() = (0 until list.childCount).map(list::getChildAt)
            .firstOrNull { it.findViewById<TextView>(R.id.mail_subject)?.text == "Camera fine (2)" }?.findViewById<ViewGroup>(R.id.mail_plates)
        // Waits until the row's plates container holds exactly one plate.
        awaitMain("the thread row's plate") { plate()?.childCount == 1 }
        assertEquals("Speeding", plate()!!.findViewById<TextView>(R.id.primary_line).text.toString())

        plate()!!.findViewById<View>(R.id.pay_button).performClick()
        assertEquals(PaymentActivity::class.java.name, shadowOf(screen.get()).nextStartedActivity.component!!.className)
        plate()!!.findViewById<View>(R.id.close_button).performClick()
        assertEquals(View.GONE, plate()!!.visibility)
        // closed for the thread: its other mail shows no plate either
        assertFalse(MailsListPlatesDelegate(activity) { error("no attachments") }.bindPlate(container,
            letter("c1", """"skin":"fines_view","amount":"500"""").apply { mailThreadId = "tc" }))
        // Drives the screen through the rest of its lifecycle so it does not outlive the test.
        screen.pause().stop().destroy()
    }
}
