/*
 * Starts a local mail API server for each test, points the app's host preference at it and adds an
 * account with no tokens. The first test opens the authorized page without an access token, where
 * nothing loads and the error view shows. It opens it again with access and session tokens, where
 * the page loads with a platform parameter, the session cookie is set and an HTTP error shows the
 * error view. The second test configures a theme page, opens it through the settings navigator and
 * checks that a theme link sets the account's theme.
 */
package ru.pelraro.ui.webview

import android.accounts.Account
import android.accounts.AccountManager
import android.content.Intent
import android.os.Looper
import android.preference.PreferenceManager
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import com.my.mail.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.pelraro.auth.Authenticator
import ru.pelraro.config.ConfigurationRepositoryImpl
import ru.pelraro.config.LoadConfigurationResult
import ru.pelraro.config.dto.ConfigurationType
import ru.pelraro.config.dto.DTORawConfiguration
import ru.pelraro.logic.content.impl.CommonDataManager
import ru.pelraro.network.MailApiHostProvider
import ru.pelraro.stub.MailApiServer
import ru.pelraro.ui.fragments.settings.navigation.SettingsNavigator
import ru.pelraro.ui.theme.ThemePickerActivity

@RunWith(RobolectricTestRunner::class)
class AuthorizedWebPageTest {

    private val app = RuntimeEnvironment.getApplication()
    private val account = Account("a@my.com", "com.my.mail")
    private lateinit var server: MailApiServer

    @Before
    fun setUp() {
        server = MailApiServer.start()
        // commit writes synchronously, so the host is stored before any activity reads it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(MailApiHostProvider.PREF_URL, server.baseUrl).commit()
        shadowOf(AccountManager.get(app)).addAccount(account)
    }

    @After
    fun tearDown() = server.close()

    private fun <A : AppCompatActivity> open(cls: Class<A>, intent: Intent = Intent(app, cls)): A {
        val activity = Robolectric.buildActivity(cls, intent).setup().get()
        // Idles the main looper so loads posted during setup have run before the caller inspects
        // the web view.
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    private fun webView(activity: AppCompatActivity) = activity.findViewById<WebView>(R.id.web_view)

    @Test
    fun pageLoadsWithTheAccountSessionAndShowsErrors() {
        val page = server.baseUrl + "/page?a=1"
        val intent = Intent(app, AuthorizedWebViewActivity::class.java).putExtra("extra_url", page).putExtra("account_login", account.name)
        // No access token: the account is not valid, nothing loads.
        val invalid = open(AuthorizedWebViewActivity::class.java, intent)
        // lastLoadedUrl stays null when no load was requested.
        assertNull(shadowOf(webView(invalid)).lastLoadedUrl)
        assertEquals(View.VISIBLE, invalid.findViewById<View>(R.id.web_view_error).visibility)

        AccountManager.get(app).setAuthToken(account, "access_token", "t1")
        // The session token set here is the value expected in the cookie below.
        AccountManager.get(app).setAuthToken(account, Authenticator.MPOP_TOKEN_TYPE, "session1")
        val activity = open(AuthorizedWebViewActivity::class.java, intent)
        // The os_version parameter depends on the runtime, so it is stripped; the rest is the page
        // with platform appended after its own query using an ampersand.
        assertEquals("$page&platform=android", shadowOf(webView(activity)).lastLoadedUrl.replace(Regex("&os_version=[^&]*"), ""))
        assertEquals("Mpop=session1", CookieManager.getInstance().getCookie(server.baseUrl))
        assertEquals(View.GONE, activity.findViewById<View>(R.id.web_view_error).visibility)
        // The client is called directly with a null request and response, and the error view must
        // become visible all the same.
        shadowOf(webView(activity)).webViewClient.onReceivedHttpError(webView(activity), null, null)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.web_view_error).visibility)
    }

    @Test
    fun themePickerOpensTheConfiguredPageAndAppliesThePickedTheme() {
        AccountManager.get(app).setAuthToken(account, "access_token", "t1")
        val themes = server.baseUrl + "/themes"
        ConfigurationRepositoryImpl.from(app).onConfigurationLoaded(LoadConfigurationResult().apply {
            addConfiguration(ConfigurationType.SETTINGS, DTORawConfiguration("""{"config":{"theme_picker_url":"$themes"}}"""))
        })
        // Appearance settings open the theme page.
        val settings = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        // navigate starts the theme screen from the bare activity; the started intent is then used
        // to build it.
        SettingsNavigator().openThemePicker(settings).navigate()
        val activity = open(ThemePickerActivity::class.java, shadowOf(settings).nextStartedActivity)
        val web = webView(activity)
        // The configured URL has no query, so the platform parameter follows a question mark,
        // unlike the first test's ampersand.
        assertTrue(shadowOf(web).lastLoadedUrl.startsWith("$themes?platform=android"))
        // Simulates the page finishing before the title is checked.
        shadowOf(web).webViewClient.onPageFinished(web, themes)
        assertEquals(app.getString(R.string.theme_picker), activity.supportActionBar!!.title)

        // True means the client consumed the theme link instead of letting the web view load it;
        // the last path segment becomes the account's theme.
        assertTrue(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, "internal-api://theme/dark"))
        assertEquals("dark", CommonDataManager.from(app).getAccountByLogin(account.name).theme)
    }
}
