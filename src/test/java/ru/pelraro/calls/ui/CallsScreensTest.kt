package ru.pelraro.calls.ui

import android.accounts.Account
import android.accounts.AccountManager
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.fragment.app.Fragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowToast
import ru.pelraro.calls.R
import ru.pelraro.network.MailApiHostProvider
import ru.pelraro.serverapi.ServerCommandBase
import ru.pelraro.stub.CallsEndpoints
import ru.pelraro.stub.MailApiServer

/** The calls screens from the app's start, against the calls endpoints of the mail API stand-in. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class CallsScreensTest {
    private val server = MailApiServer.start().apply {
        addAccessToken("token-1")
        System.setProperty(MailApiHostProvider.PREF_URL, baseUrl)
    }
    private val calls = CallsEndpoints.addTo(server).apply { user("token-1", "me@my.com") }
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun stop() {
        System.clearProperty(MailApiHostProvider.PREF_URL)
        server.close()
    }

    private fun signIn() = Account("me@my.com", ServerCommandBase.ACCOUNT_TYPE).let {
        AccountManager.get(app).addAccountExplicitly(it, null, null)
        AccountManager.get(app).setAuthToken(it, ServerCommandBase.ACCESS_TOKEN_TYPE, "token-1")
    }

    private fun waitUntil(what: String, condition: () -> Boolean) {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(20)
        }
        throw AssertionError("timed out waiting for $what")
    }

    private fun open(intent: Intent) = Robolectric.buildActivity(CallsActivity::class.java, intent).setup().get()

    private fun CallsActivity.screen(): Fragment? = supportFragmentManager.findFragmentById(R.id.r)

    @Test
    fun screenRoutesToStartOrEnterOrSaysCallsAreUnsupported() {
        val noAccount = open(Intent(app, CallsActivity::class.java))
        waitUntil("the refusal") { noAccount.isFinishing }
        assertEquals(app.getString(R.string.calls_not_supported), ShadowToast.getTextOfLatestToast())

        signIn()
        val start = open(Intent(app, CallsActivity::class.java).putExtra("extra_fragment_tag", "start_call_fragment"))
        waitUntil("the start screen") { start.screen() is StartCallFragment }
        val enter = open(Intent(Intent.ACTION_VIEW, Uri.parse("${server.baseUrl}/rooms/abc"), app, CallsActivity::class.java))
        waitUntil("the enter screen") { enter.screen() is EnterCallFragment }
        assertTrue(enter.screen()!!.requireView().findViewById<android.widget.TextView>(R.id.email).text == "me@my.com")
    }
}
