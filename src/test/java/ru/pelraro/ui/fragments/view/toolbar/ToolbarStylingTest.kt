/*
 * Checks toolbar styling outside the mail screen. One test attaches the settings toolbar to a
 * plain activity showing the settings layout and checks the bar color, the hidden shadow, the
 * navigation icon and the light navigation bar. It then checks that the about screen's toolbar and
 * status bar are transparent. The other test checks the slide-stack toolbar configuration before
 * and after its theme is switched on.
 */
package ru.pelraro.ui.fragments.view.toolbar

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.my.mail.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import ru.pelraro.ui.CustomToolbar
import ru.pelraro.ui.fragments.mailbox.NavigationDrawableResolver
import ru.pelraro.ui.fragments.settings.AboutActivity
import ru.pelraro.ui.fragments.settings.SettingsToolbar
import ru.pelraro.ui.fragments.view.toolbar.theme.SlideStackToolbarConfiguration

@RunWith(RobolectricTestRunner::class)
class ToolbarStylingTest {

    /**
     * Resolves a color resource against the activity, so expected values come from the same theme
     * the views were styled with.
     */
    private fun color(activity: AppCompatActivity, res: Int) = ContextCompat.getColor(activity, res)

    @Test
    fun settingsAndAboutToolbarsStyleTheirBars() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        activity.setContentView(R.layout.settings_fragment)
        val root = activity.findViewById<View>(android.R.id.content)
        SettingsToolbar.initToolbar(activity, root, R.string.prefs_appearance_title)

        val toolbar = activity.findViewById<CustomToolbar>(R.id.toolbar)
        assertEquals(color(activity, R.color.leeloo_action_bar), (toolbar.background as ColorDrawable).color)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.action_bar_shadow).visibility)
        assertNotNull(toolbar.navigationIcon)
        assertEquals(color(activity, R.color.leeloo_navigation_bar_marshmallow), activity.window.navigationBarColor)
        // The light-navigation-bar setting is one bit in the system UI flags, so it is masked out
        // rather than compared whole.
        assertTrue(activity.window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR != 0)


        val about = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        assertEquals("About", about.findViewById<CustomToolbar>(R.id.toolbar).title)
        // The about screen sets its toolbar background and status bar to fully transparent, unlike
        // the settings bar's solid color.
        assertEquals(Color.TRANSPARENT, (about.findViewById<CustomToolbar>(R.id.toolbar).background as ColorDrawable).color)
        assertEquals(Color.TRANSPARENT, about.window.statusBarColor)
    }

    @Test
    fun slideStackFollowsTheThemeSwitchAndHasNoNavigationDrawable() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val configuration = SlideStackToolbarConfiguration(activity)
        // Slide-stack toolbars show no navigation icon. The drawable is expected to be null even
        // with a resolver that overrides nothing.
        assertNull(configuration.getNavigationDrawable(object : NavigationDrawableResolver {}))
        assertEquals(color(activity, R.color.bar_text), configuration.getActionBarTextColor())
        assertEquals(View.VISIBLE, configuration.getDividerVisibility())

        // Turning the theme on switches to the themed text color and hides the divider. The accent
        // color checked afterwards is the icon tint.
        configuration.setThemeOn(true)
        assertEquals(color(activity, R.color.bar_text_theme), configuration.getActionBarTextColor())
        assertEquals(View.GONE, configuration.getDividerVisibility())
        assertEquals(color(activity, R.color.icon_tint), configuration.getDefaultAccentColor())
    }
}
