/*
 * Checks DesignManager's dark theme and user themes against a served configuration. The companion
 * starts one image server with a 30×20 blue image named sky, and a ConfigApi class rule whose
 * configuration turns the dark theme on without auto mode and defines two themes: sky, whose
 * background is that image's URL, and sea, whose background is a colour. Tests wait for the
 * configuration through awaitConfiguration, set an account's theme through AccountManager user
 * data, and feed ConnectionClassManager bandwidth samples to control whether images load. The last
 * test checks the themes on SlideStackActivity's header, toolbar, search shadow and status bar
 * icons, including across recreation.
 */
package ru.pelraro.logic.design

import android.accounts.Account
import android.accounts.AccountManager
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.preference.PreferenceManager
import androidx.appcompat.app.AppCompatDelegate
import android.view.View
import android.widget.ImageView
import com.my.mail.R
import java.util.concurrent.TimeUnit
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowLooper
import ru.pelraro.ConfigApi
import ru.pelraro.awaitMain
import com.facebook.network.connectionclass.ConnectionClassManager
import java.lang.ref.WeakReference
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.pelraro.config.InitConfigurationRepoManager
import ru.pelraro.data.entities.MailboxProfile
import ru.pelraro.stub.ImageEndpoints
import ru.pelraro.stub.MailApiServer
import ru.pelraro.ui.SlideStackActivity
import ru.pelraro.util.DarkThemeUtils
import ru.pelraro.utils.Locator

@RunWith(RobolectricTestRunner::class)
class DesignTest {

    companion object {
        /**
         * Started once in the companion so the ConfigApi rule can embed its base URL and every
         * test can read its requests.
         */
        private val images = MailApiServer.start().apply { ImageEndpoints.install(this).addImage("sky", 30, 20, Color.BLUE) }
        @ClassRule @JvmField val config = ConfigApi("""{"config_v":"1","segment":"s","config":{
                "dark_theme":{"dark_theme_enabled":true,"auto_enabled":false,"default_state":"light"},
                "user_themes":{"enabled":true,"themes":[
                  {"name":"sky","images":[{"place":"background","normal":"${images.baseUrl}/api/v1/images/sky"}]},
                  {"name":"sea","images":[{"place":"background","normal":"#FF0000"}]}]}}}""", images)
    }

    private val app = RuntimeEnvironment.getApplication()

    /**
     * Registers a listener with InitConfigurationRepoManager and blocks through awaitMain until
     * onWaitingDone fires; tests call it before reading theme or dark theme state.
     */
    private fun awaitConfiguration() {
        var waited = false
        InitConfigurationRepoManager.from(app).addListener(object : InitConfigurationRepoManager.LoadActualConfigurationListener {
            override fun onWaitingDone() { waited = true }
        })
        awaitMain("the configuration") { waited }
    }

    @Test
    fun storedDarkThemeAppliesAtStartAndFollowsTheArrivingConfiguration() {
        // Locating DesignManager creates it, and the assertion expects the stored dark theme
        // setting to be applied to AppCompat's night mode by then.
        Locator.locate(app, DesignManager::class.java)
        assertEquals(DarkThemeUtils(app).currentSetting().nightMode, AppCompatDelegate.getDefaultNightMode())
        // A stored AUTO that the arriving configuration does not allow goes back to its default.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(DarkThemeUtils.KEY_SETTING, "auto").commit()
        awaitConfiguration()
        // default_state light gives LIGHT, and AppCompat's night mode then reads MODE_NIGHT_NO.
        assertEquals(DarkThemeUtils.DarkThemeSetting.LIGHT, DarkThemeUtils(app).currentSetting())
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode())
    }

    @Test
    fun requestedThemeLoadsItsImageOnAGoodConnectionElseColourOrDefault() {
        awaitConfiguration()
        val account = Account("me@mail.example", MailboxProfile.ACCOUNT_TYPE)
        shadowOf(AccountManager.get(app)).addAccount(account)
        AccountManager.get(app).setUserData(account, MailboxProfile.KEY_THEME, "sky")
        val themes = Locator.locate(app, DesignManager::class.java).getThemeManager()
        val loaded = mutableListOf<ThemeBean>()
        val listener = object : ThemeLoaderListener {
            override fun onThemeLoaded(themeBean: ThemeBean) { loaded.add(themeBean) }
        }
        // reset clears the bandwidth samples, so the connection quality starts unknown and the
        // image theme is held back.
        val connection = ConnectionClassManager.getInstance().apply { reset() }
        themes.requestTheme(Background, WeakReference(listener))
        shadowOf(Looper.getMainLooper()).idle()
        // Both the listener and the server's request log are checked, so the hold-back happens
        // before any download starts.
        assertTrue("nothing loads before the connection is good: $loaded", loaded.isEmpty() && images.requests.none { it.path.startsWith("/api/v1/images") })

        // Ten samples of 100,000 bytes over 1000 ms each raise the measured bandwidth enough for
        // the sky image to be fetched.
        repeat(10) { connection.addBandwidth(100_000, 1000) }
        awaitMain("the image theme") { loaded.isNotEmpty() }
        // Width 30 is that of the served sky image, so the bitmap came from the server.
        assertEquals(30, ((loaded.single() as CustomTheme).drawable as BitmapDrawable).bitmap.width)
        assertEquals("sky", themes.getThemeName("me@mail.example"))

        AccountManager.get(app).setUserData(account, MailboxProfile.KEY_THEME, "sea")
        // The result is read without idling the looper: the listener gets sea's colour theme
        // synchronously, and #FF0000 equals Color.RED.
        themes.requestThemeSoft(Background, WeakReference(listener))
        assertEquals(Color.RED, ((loaded.last() as CustomTheme).drawable as ColorDrawable).color)

        AccountManager.get(app).setUserData(account, MailboxProfile.KEY_THEME, null)
        themes.requestTheme(Background, WeakReference(listener))
        // Three deliveries in all, one per request, the last being DefaultTheme because the
        // account has no theme.
        assertTrue(loaded.last() is DefaultTheme && loaded.size == 3)
    }

    @Test
    fun theMailScreenShowsTheAccountsThemeBehindItsToolbarAndKeepsItOnRecreation() {
        awaitConfiguration()
        val account = Account("me@mail.example", MailboxProfile.ACCOUNT_TYPE)
        shadowOf(AccountManager.get(app)).addAccount(account)
        AccountManager.get(app).setUserData(account, MailboxProfile.KEY_THEME, "sky")
        // The good connection is in place before the activity is built, so the image can load at
        // start.
        ConnectionClassManager.getInstance().apply { reset() }.also { c -> repeat(10) { c.addBandwidth(100_000, 1000) } }
        val screen = Robolectric.buildActivity(SlideStackActivity::class.java).setup()
        fun header() = screen.get().findViewById<ImageView>(R.id.main_image).drawable
        // Each poll advances the main looper 100 ms until the header has a drawable; two more
        // seconds then let the shown drawable settle.
        awaitMain("the theme's image") { ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); header() != null }
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        assertEquals(30, (header() as BitmapDrawable).bitmap.width)
        // The transparent toolbar, hidden search shadow and light backdrop icons go with a theme
        // shown behind the toolbar; the shadow is checked again for sea after recreation.
        assertEquals(Color.TRANSPARENT, (screen.get().findViewById<View>(R.id.toolbar).background as ColorDrawable).color)
        assertEquals(View.GONE, screen.get().findViewById<View>(R.id.search_shadow).visibility)
        assertTrue(screen.get().statusBarIconManager.isTagLight("backdrop"))

        AccountManager.get(app).setUserData(account, MailboxProfile.KEY_THEME, "sea")
        // Recreation makes the activity read the account's new sea theme, and its colour shows
        // with no wait.
        screen.recreate()
        assertEquals(Color.RED, (header() as ColorDrawable).color)
        assertEquals(View.GONE, screen.get().findViewById<View>(R.id.search_shadow).visibility)
        screen.pause().stop().destroy()
    }
}
