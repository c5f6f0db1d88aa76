/*
 * The test follows the app-start statistic that SetUpAppStart sends, with the MailApi server made
 * to fail the first two sends. Between failures the code waits for a connectivity broadcast.
 * networkBack() therefore waits until that receiver is registered, sends CONNECTIVITY_ACTION and
 * idles the main looper. Progress is read from the default SharedPreferences through a retry
 * counter and a sent flag. Once the statistic is sent, the receiver is unregistered and a new
 * setUp sends nothing.
 */
package ru.pelraro.setup

import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.preference.PreferenceManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.pelraro.MailApi
import ru.pelraro.awaitMain
import ru.pelraro.stub.MailApiServer
import java.util.concurrent.atomic.AtomicInteger

@RunWith(RobolectricTestRunner::class)
class SetUpAppStartTest {

    companion object {
        /**
         * Lives in the companion, so it counts every attempt made while the class runs.
         */
        private val calls = AtomicInteger()

        @ClassRule @JvmField val mailApi = MailApi().apply {
            // Keeps the server's existing handler so that later sends can still be answered by it.
            val stat = server.handler("POST", "/api/v1/stat/app_start")
            // the stand-in fails the first two sends
            server.handle("POST", "/api/v1/stat/app_start") {
                // Attempts 1 and 2 get a 500, and attempt 3 reaches the kept handler.
                if (calls.incrementAndGet() <= 2) MailApiServer.Reply(500, "{}") else stat.handle(it)
            }
        }
    }

    private val app = RuntimeEnvironment.getApplication()
    private val prefs = PreferenceManager.getDefaultSharedPreferences(app)

    /** Only the stat's own requests: other SetUps may reach the same stand-in. */
    private fun sends() = mailApi.server.requests.filter { it.path == "/api/v1/stat/app_start" }

    private fun networkBack() {
        // An ordinary broadcast sent before the receiver is registered would be missed, so the
        // test waits for registration first.
        awaitMain("the receiver") {
            shadowOf(app).registeredReceivers.any { it.intentFilter.hasAction(ConnectivityManager.CONNECTIVITY_ACTION) }
        }
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun sentOnceAfterTwoFailuresWaitingForTheNetworkBetweenTries() {
        // MailApplication's SetUpAppStart has sent once at the start, and the stand-in failed it
        awaitMain("first failure") { prefs.getInt("send_app_start_start_retries", 0) == 1 }
        // Only the start-up attempt has been made so far.
        assertEquals(1, sends().size)
        networkBack()
        awaitMain("second failure") { prefs.getInt("send_app_start_start_retries", 0) == 2 }
        networkBack()
        awaitMain("sent flag") { prefs.getBoolean("send_app_start_stat", false) }
        assertEquals(3, sends().size)
        // Only the third attempt reached the real handler, so app version 1.0 is counted once.
        assertEquals(mapOf("1.0" to 1), mailApi.server.appStarts)
        assertEquals("android", sends().last().query["platform"])
        // The counter keeps the number of failures and is not reset by the success.
        assertEquals(2, prefs.getInt("send_app_start_start_retries", 0))
        // once sent, nothing waits for the network and nothing is sent again on the next start
        assertTrue(shadowOf(app).registeredReceivers.none { it.intentFilter.hasAction(ConnectivityManager.CONNECTIVITY_ACTION) })
        // The cast requires the test application to be MailApplication.
        SetUpAppStart().setUp(app as ru.pelraro.MailApplication)
        // Gives any background send time to happen before the count is checked again.
        Thread.sleep(200)
        assertEquals(3, sends().size)
    }
}
