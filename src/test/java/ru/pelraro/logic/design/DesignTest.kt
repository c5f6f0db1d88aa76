package ru.pelraro.logic.design

import android.accounts.Account
import android.accounts.AccountManager
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.preference.PreferenceManager
import androidx.appcompat.app.AppCompatDelegate
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.my.mail.R
import java.util.concurrent.TimeUnit
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowLooper
import ru.pelraro.ConfigApi
import ru.pelraro.awaitMain
import ru.pelraro.logic.design.statusbar.StatusBarIconManager
import ru.pelraro.logic.design.theme.ThemeImageView
import ru.pelraro.ui.BackDropDelegate
import ru.pelraro.ui.CustomToolbar
import ru.pelraro.ui.fragments.view.toolbar.base.ToolbarManagerFactory
import ru.pelraro.ui.fragments.view.toolbar.theme.SlideStackToolbarConfiguration
import ru.pelraro.ui.fragments.view.toolbar.theme.ThemeToolbarAnimator
import ru.pelraro.ui.navigation.DrawerDelegate
import ru.pelraro.uikit.view.FontTextView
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
import ru.pelraro.util.DarkThemeUtils
import ru.pelraro.utils.Locator

@RunWith(RobolectricTestRunner::class)
class DesignTest {

    companion object {
        private val images = MailApiServer.start().apply { ImageEndpoints.install(this).addImage("sky", 30, 20, Color.BLUE) }
        @ClassRule @JvmField val config = ConfigApi("""{"config_v":"1","segment":"s","config":{
                "dark_theme":{"dark_theme_enabled":true,"auto_enabled":false,"default_state":"light"},
                "user_themes":{"enabled":true,"themes":[
                  {"name":"sky","images":[{"place":"background","normal":"${images.baseUrl}/api/v1/images/sky"}]},
                  {"name":"sea","images":[{"place":"background","normal":"#FF0000"}]}]}}}""", images)
    }

    private val app = RuntimeEnvironment.getApplication()

    private fun awaitConfiguration() {
        var waited = false
        InitConfigurationRepoManager.from(app).addListener(object : InitConfigurationRepoManager.LoadActualConfigurationListener {
            override fun onWaitingDone() { waited = true }
        })
        awaitMain("the configuration") { waited }
    }

    @Test
    fun storedDarkThemeAppliesAtStartAndFollowsTheArrivingConfiguration() {
        Locator.locate(app, DesignManager::class.java)
        assertEquals(DarkThemeUtils(app).currentSetting().nightMode, AppCompatDelegate.getDefaultNightMode())
        // A stored AUTO that the arriving configuration does not allow goes back to its default.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(DarkThemeUtils.KEY_SETTING, "auto").commit()
        awaitConfiguration()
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
        val connection = ConnectionClassManager.getInstance().apply { reset() }
        themes.requestTheme(Background, WeakReference(listener))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue("nothing loads before the connection is good: $loaded", loaded.isEmpty() && images.requests.none { it.path.startsWith("/api/v1/images") })

        repeat(10) { connection.addBandwidth(100_000, 1000) }
        awaitMain("the image theme") { loaded.isNotEmpty() }
        assertEquals(30, ((loaded.single() as CustomTheme).drawable as BitmapDrawable).bitmap.width)
        assertEquals("sky", themes.getThemeName("me@mail.example"))

        AccountManager.get(app).setUserData(account, MailboxProfile.KEY_THEME, "sea")
        themes.requestThemeSoft(Background, WeakReference(listener))
        assertEquals(Color.RED, ((loaded.last() as CustomTheme).drawable as ColorDrawable).color)

        AccountManager.get(app).setUserData(account, MailboxProfile.KEY_THEME, null)
        themes.requestTheme(Background, WeakReference(listener))
        assertTrue(loaded.last() is DefaultTheme && loaded.size == 3)
    }

    @Test
    fun headerThemeSwitchShowsTheThemeAndAnimatesTheToolbar() {
        awaitConfiguration()
        val account = Account("me@mail.example", MailboxProfile.ACCOUNT_TYPE)
        shadowOf(AccountManager.get(app)).addAccount(account)
        AccountManager.get(app).setUserData(account, MailboxProfile.KEY_THEME, "sea")
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val header = ThemeImageView(activity)
        val toolbar = CustomToolbar(activity)
        activity.setContentView(FrameLayout(activity).apply { addView(header); addView(toolbar) })
        val actionBar = activity.supportActionBar!!
        actionBar.setDisplayShowCustomEnabled(true)
        actionBar.setCustomView(R.layout.leeloo_toolbar_spinner_custom_view)
        actionBar.customView.findViewById<Spinner>(R.id.spinner).adapter = object : ArrayAdapter<String>(activity, 0, listOf("Inbox")) {
            override fun getView(position: Int, convertView: View?, parent: ViewGroup) = TextView(context).apply { id = R.id.folder_name }
        }
        val configuration = SlideStackToolbarConfiguration(activity)
        val statusBar = StatusBarIconManager(activity)
        val backDrop = object : BackDropDelegate {
            override val backdropState = BottomSheetBehavior.STATE_COLLAPSED
            override fun onSaveInstanceState(outState: Bundle) {}
            override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?, recyclerView: RecyclerView) {}
            override fun onViewCreated(view: View, savedInstanceState: Bundle?) {}
            override fun setUseStatusBar(useStatusBar: Boolean) {}
        }
        val drawers = object : DrawerDelegate {
            override fun hasAccountDrawer() = false
            override fun hasFoldersDrawer() = false
        }
        val animator = ThemeToolbarAnimator(activity, statusBar, backDrop, configuration, header, ImageView(activity), FontTextView(activity),
            View(activity), actionBar, ToolbarManagerFactory().create(activity, configuration, toolbar), true, false, drawers)
        val listener = object : ThemeLoaderListener {
            override fun onThemeLoaded(themeBean: ThemeBean) { animator.updateTheme(themeBean) }
        }
        Locator.locate(app, DesignManager::class.java).getThemeManager().requestTheme(Background, WeakReference(listener))
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS)
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        val title = actionBar.customView.findViewById<Spinner>(R.id.spinner).selectedView as TextView
        assertEquals(Color.RED, (header.findViewById<ImageView>(R.id.main_image).drawable as ColorDrawable).color)
        assertEquals(ContextCompat.getColor(activity, R.color.bar_text_theme), title.currentTextColor)
        assertTrue(animator.isThemeOn && statusBar.isTagLight("backdrop"))

        AccountManager.get(app).setUserData(account, MailboxProfile.KEY_THEME, null)
        Locator.locate(app, DesignManager::class.java).getThemeManager().requestTheme(Background, WeakReference(listener))
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        assertEquals(null, header.findViewById<ImageView>(R.id.main_image).drawable)
        assertEquals(ContextCompat.getColor(activity, R.color.bar_text), title.currentTextColor)
        assertTrue(!animator.isThemeOn && !statusBar.isTagLight("backdrop"))
    }
}
