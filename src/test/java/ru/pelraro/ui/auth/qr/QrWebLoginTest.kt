/*
 * Drives the web QR sign-in screen end to end and checks which activity it starts at each stage.
 * Each stage first sets the web-auth flag or the server's account and QR records, then opens the
 * screen with a view link that carries a token. The helpers share the application and the rule's
 * server. qrFeature loads the configuration, openLink builds the screen, nextStarted waits for the
 * activity it starts, and popupOn opens that activity and reads the popup shown there. The single
 * test depends on order, because accounts, QR records and the closed server carry over from one
 * stage to the next.
 */
package ru.pelraro.ui.auth.qr

import android.accounts.Account
import android.accounts.AccountManager
import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Looper
import android.widget.ListView
import androidx.appcompat.app.AppCompatActivity
import androidx.browser.customtabs.CustomTabsService
import com.my.tracker.MyTracker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.pelraro.MailApi
import ru.pelraro.config.ConfigurationRepositoryImpl
import ru.pelraro.config.LoadConfigurationResult
import ru.pelraro.config.dto.ConfigurationType
import ru.pelraro.config.dto.DTORawConfiguration
import ru.pelraro.stub.AuthEndpoints
import ru.pelraro.ui.auth.qr.popup.QrPopup
import ru.pelraro.ui.settings.ChooseAccountActivity

@RunWith(RobolectricTestRunner::class)
class QrWebLoginTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * The rule owns the server that start attaches the sign-in endpoints to; closing it near the
     * end of the test is what produces the network-error case.
     */
    @get:Rule val mailApi = MailApi()
    private lateinit var auth: AuthEndpoints

    @Before
    fun start() {
        // Runs before each test, so the endpoints sit on that test's server.
        auth = AuthEndpoints.serve(mailApi.server)
    }

    /**
     * Loads a configuration of type OMICRON whose only setting is the web-auth flag, with the
     * Boolean written into the JSON as a bare true or false; callers set it before opening the
     * link.
     */
    private fun qrFeature(enabled: Boolean) = ConfigurationRepositoryImpl.from(app).onConfigurationLoaded(
        LoadConfigurationResult().apply {
            addConfiguration(ConfigurationType.OMICRON,
                DTORawConfiguration("""{"config_v":"1","config":{"qr_auth":{"web_auth_enabled":$enabled}}}"""))
        })

    /**
     * setup takes the screen through create, start and resume, with the token placed in the link's
     * t query parameter.
     */
    private fun openLink(token: String) = Robolectric.buildActivity(QrWebLoginActivity::class.java,
        Intent(Intent.ACTION_VIEW, Uri.parse("https://web.test/qr?t=$token"))).setup().get()

    /**
     * Polls for up to ten seconds because the screen's work finishes off the main thread: each
     * round runs the main looper's pending tasks, takes the next started activity if there is one,
     * and otherwise sleeps 20 ms.
     */
    private fun nextStarted(): Intent {
        val until = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle()
            shadowOf(app).nextStartedActivity?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("nothing started")
    }

    /** Opens the screen the flow ended on and gives the popup that its callback shows there. */
    private fun popupOn(intent: Intent, screen: Class<out AppCompatActivity>): String {
        // Fails at once if the flow ended on a different screen from the one expected.
        assertEquals(screen.name, intent.component!!.className)
        val activity = Robolectric.buildActivity(screen, intent).setup().get()
        // Runs the callback's posted work so the popup is added before the lookup by tag; the cast
        // fails if no QrPopup is there.
        shadowOf(Looper.getMainLooper()).idle()
        val popup = activity.supportFragmentManager.findFragmentByTag(LeelooPopupDialog.TAG) as QrPopup
        // Returns "ClassName: message", so callers can match only the class prefix or compare the
        // whole text.
        return popup.javaClass.simpleName + ": " + popup.message()
    }

    @Test
    fun linkSignsTheWebInWithTheChosenAccountOrShowsWhyNot() {
        val pm = shadowOf(app.packageManager)
        val browser = ComponentName("org.browser", "org.browser.Main")
        // Registers a browser activity for https view links and a service for the custom tabs
        // connection action, so a link the screen passes on has a target.
        pm.addActivityIfNotPresent(browser)
        pm.addIntentFilterForActivity(browser, IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_DEFAULT); addCategory(Intent.CATEGORY_BROWSABLE); addDataScheme("https")
        })
        pm.addServiceIfNotPresent(ComponentName("org.browser", "org.browser.Tabs"))
        pm.addIntentFilterForService(ComponentName("org.browser", "org.browser.Tabs"),
            IntentFilter(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION))
        qrFeature(false)
        // With the feature off, the screen finishes straight away and the started intent carries
        // the same link it received.
        assertTrue(openLink("abc").isFinishing)
        assertEquals("https://web.test/qr?t=abc", nextStarted().dataString)

        qrFeature(true)
        // With the feature on but no account on the device, the flow ends on the login screen with
        // the no-accounts popup.
        openLink("abc")
        assertTrue(popupOn(nextStarted(), ru.pelraro.ui.auth.MailRuLoginActivity::class.java).startsWith("QrNoAccountsPopup"))

        // The account is known to the server and to the device with the same access token.
        auth.addAccount("u@my.com", "tok", "password", true, true)
        val account = Account("u@my.com", "com.my.mail")
        AccountManager.get(app).addAccountExplicitly(account, null, null)
        AccountManager.get(app).setAuthToken(account, "access_token", "tok")
        // The QR record ties token abc to that account and to the page the web should open.
        auth.addQr("abc", "u@my.com", "https://web.test/page")
        val qr = openLink("abc")
        val choose = nextStarted()
        assertEquals(ChooseAccountActivity::class.java.name, choose.component!!.className)
        // The page and the step name are joined into one string so that a single assertion checks
        // both extras.
        assertEquals("https://web.test/page second", choose.getStringExtra("extra_page") + " " + choose.getStringExtra("step"))
        val chooser = Robolectric.buildActivity(ChooseAccountActivity::class.java, choose).setup().get()
        // The list is taken by position: the second child of the first view under the content
        // root.
        val list = (chooser.window.decorView.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0)
            as android.view.ViewGroup).getChildAt(1) as ListView
        // Clicking the first row makes the chooser finish with RESULT_OK; its result is then
        // handed to the QR screen by hand, as the system would do.
        list.performItemClick(list, 0, 0)
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).resultCode)
        shadowOf(qr).receiveResult(choose, Activity.RESULT_OK, shadowOf(chooser).resultIntent)
        assertEquals("QrWebLoginSuccessPopup: The web page is signed in as u@my.com.",
            popupOn(nextStarted(), ru.pelraro.ui.SlideStackActivity::class.java))
        // The server records which account confirmed the token.
        assertEquals("u@my.com", auth.confirmedBy("abc"))
        // The tracker's recorded events must include a success event that carries the step name.
        assertTrue(MyTracker.getEvents().any { it.toString() == "qrWebLoginSuccess{p0=second}" })

        auth.expireQr("abc")
        // After the QR record expires, the same link ends on the expired popup.
        openLink("abc")
        assertTrue(popupOn(nextStarted(), ru.pelraro.ui.SlideStackActivity::class.java).startsWith("QrExpiredPopup"))
        // a link without its token ends there too, not on the spinner
        Robolectric.buildActivity(QrWebLoginActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse("https://web.test/qr"))).setup()
        assertTrue(popupOn(nextStarted(), ru.pelraro.ui.SlideStackActivity::class.java).startsWith("QrExpiredPopup"))

        // With the server closed, the request fails and the flow ends on the network-error popup.
        mailApi.server.close()
        openLink("abc")
        assertTrue(popupOn(nextStarted(), ru.pelraro.ui.SlideStackActivity::class.java).startsWith("QrNetworkErrorPopup"))
    }
}
