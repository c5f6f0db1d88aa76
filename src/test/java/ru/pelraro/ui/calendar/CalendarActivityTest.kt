/*
 * Runs the calendar screen against a local mail API server, with a signed-in account, and checks
 * both directions between the screen and its web page. Events the page posts through the
 * JavaScript interface change the title. Native buttons, date picks and back presses reach the
 * page as script calls. A main-page load error swaps the web view for an error view. The steps run
 * in order, each relying on the screen state the one before left behind.
 */
package ru.pelraro.ui.calendar

import android.accounts.Account
import android.accounts.AccountManager
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import com.my.mail.R
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.pelraro.stub.MailApiServer
import ru.pelraro.ui.webview.JsEvents

@RunWith(RobolectricTestRunner::class)
class CalendarActivityTest {

    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun calendarPageIsDrivenByTheScreenAndFollowsThePage() = MailApiServer.start().use { server ->
        val account = Account("a@my.com", "com.my.mail")
        // The account and its token must exist before the screen starts, because the screen
        // receives the account's login as an extra.
        shadowOf(AccountManager.get(app)).addAccount(account)
        AccountManager.get(app).setAuthToken(account, "access_token", "t1")
        val page = server.baseUrl + "/calendar"
        val activity = Robolectric.buildActivity(CalendarActivity::class.java, Intent(app, CalendarActivity::class.java)
                .putExtra("extra_url", page).putExtra("account_login", account.name)).setup().get()
        val web = activity.findViewById<WebView>(R.id.web_view)
        val shadow = shadowOf(web)
        fun idle() = shadowOf(Looper.getMainLooper()).idle()
        idle()
        // Only the start of the loaded URL is checked: the page followed by a platform=android
        // parameter.
        assertTrue(shadow.lastLoadedUrl.startsWith("$page?platform=android"))
        assertEquals("Calendar", activity.supportActionBar!!.title)

        (shadow.getJavascriptInterface(JsEvents.NAME) as JsEvents).postEvent("STATE_CHANGED", "month")
        // The event is delivered through the posted looper task, so the title changes only after
        // idle.
        idle()
        assertEquals("Month", activity.supportActionBar!!.title)
        activity.findViewById<View>(R.id.calendar_bar_agenda).performClick()
        assertEquals("window.calendarApp.openAgenda()", shadow.lastEvaluatedJavascript)
        // The pick runs from Date(0) to one day later, and openDay receives the second value,
        // 86400000 ms.
        activity.onDateTimePicked(Date(0), Date(86_400_000), "")
        assertEquals("window.calendarApp.openDay(86400000)", shadow.lastEvaluatedJavascript)

        // A failed page other than the main one shows no error view; a failed main page does, and reload loads it again.
        fun request(url: String) = object : WebResourceRequest {
            override fun getUrl() = Uri.parse(url)
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = false
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }
        val refused = object : WebResourceError() {
            override fun getErrorCode() = android.webkit.WebViewClient.ERROR_CONNECT
            override fun getDescription() = "refused"
        }
        // An error on a URL other than the calendar page leaves the web view showing.
        shadow.webViewClient.onReceivedError(web, request("${server.baseUrl}/help/other"), refused)
        assertEquals(View.VISIBLE, web.visibility)
        // The same error on the calendar page itself shows the error view.
        shadow.webViewClient.onReceivedError(web, request(page), refused)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.calendar_error_title).visibility)
        // Reload loads the page URL again, and finishing that load shows the web view again.
        activity.findViewById<View>(R.id.calendar_error_reload).performClick()
        assertEquals(page, shadow.lastLoadedUrl)
        shadow.webViewClient.onPageFinished(web, page)
        assertEquals(View.VISIBLE, web.visibility)

        assertTrue(shadowOf(activity).clickMenuItem(R.id.calendar_open_in_browser))
        // The browser gets the page with noheader=true&app=1 and not the platform parameter.
        assertEquals("$page?noheader=true&app=1", shadowOf(app).nextStartedActivity.dataString)

        // The first back press goes to the page's goBack without finishing; only the second press
        // finishes the screen.
        activity.onBackPressed()
        assertEquals("window.calendarApp.goBack()", shadow.lastEvaluatedJavascript)
        assertFalse(activity.isFinishing)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }
}
