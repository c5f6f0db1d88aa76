/*
 * Opens each settings screen through Robolectric and checks its row titles, in order, against
 * string resources. It then clicks some rows and checks the screen each one starts. A test's
 * configuration goes straight into the repository under the OMICRON type before the screen is
 * built, so rows that depend on it appear. The helpers read rows from the screen's container and
 * use up started intents one at a time. The last test also checks the tracker's click event and
 * what navigation does once every account is logged out.
 */
package ru.pelraro.ui.fragments.settings

import android.accounts.Account
import android.accounts.AccountManager
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.preference.PreferenceManager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.fragment.app.DialogFragment
import com.my.mail.R
import com.my.tracker.MyTracker
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.shadows.ShadowPopupMenu
import ru.pelraro.ui.fragments.settings.information.InformationSettingsActivity
import ru.pelraro.ui.fragments.settings.mailbox.MailSettingsActivity
import ru.pelraro.ui.settings.FoldersSettingsActivity
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.pelraro.config.ConfigurationRepositoryImpl
import ru.pelraro.config.LoadConfigurationResult
import ru.pelraro.config.dto.ConfigurationType
import ru.pelraro.config.dto.DTORawConfiguration
import ru.pelraro.logic.content.impl.CommonDataManager
import ru.pelraro.ui.RequestCode
import ru.pelraro.ui.SlideStackActivity
import ru.pelraro.ui.fragments.settings.appearance.AppearanceSettingsActivity
import ru.pelraro.ui.fragments.settings.application.ApplicationSettingsActivity
import ru.pelraro.ui.fragments.settings.navigation.SettingsNavigator
import ru.pelraro.ui.fragments.settings.personaldata.PersonalDataSettingsActivity
import ru.pelraro.ui.fragments.settings.pin.PinChangeActivity
import ru.pelraro.ui.fragments.settings.pin.PinCode
import ru.pelraro.ui.fragments.settings.pin.ProtectionSettingsActivity
import ru.pelraro.ui.fragments.settings.security.SecuritySettingsActivity
import ru.pelraro.ui.webview.AuthorizedWebViewActivity

@RunWith(RobolectricTestRunner::class)
class SettingsScreensTest {

    private val app = RuntimeEnvironment.getApplication()
    private val login = "a@my.com"

    @Before
    fun account() {
        // Adds the account through the AccountManager shadow before each test; the screens and the
        // navigator read its login.
        shadowOf(AccountManager.get(app)).addAccount(Account(login, "com.my.mail"))
    }

    /**
     * The default night mode is process-wide static state, so the dark theme test's change is
     * reset after each test and does not reach later ones.
     */
    @After
    fun dayTheme() = AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_UNSPECIFIED)

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Wraps the given JSON under a config key: configure("""{"a":1}""") loads {"config":{"a":1}}.
     */
    private fun configure(config: String) = ConfigurationRepositoryImpl.from(app).onConfigurationLoaded(
        LoadConfigurationResult().apply { addConfiguration(ConfigurationType.OMICRON, DTORawConfiguration("""{"config":$config}""")) })

    /**
     * setup runs the activity up to resumed. Idling afterwards lets rows added by posted work
     * appear before the helpers read them.
     */
    private inline fun <reified A : Activity> open(): A = Robolectric.buildActivity(A::class.java).setup().get().also { idle() }

    /**
     * Only direct children of the container count as rows, in display order; a row nested deeper
     * would not be seen.
     */
    private fun Activity.rows(): List<View> = findViewById<ViewGroup>(R.id.container).let { c -> (0 until c.childCount).map(c::getChildAt) }

    private fun Activity.titles() = rows().map { it.findViewById<TextView>(R.id.settings_item_title).text.toString() }

    /**
     * single throws when no row, or more than one, has the title, so a missing or doubled row
     * fails right here.
     */
    private fun Activity.row(title: Int) = rows().single { it.findViewById<TextView>(R.id.settings_item_title).text == getString(title) }

    private fun titles(vararg ids: Int) = ids.map(app::getString)

    /**
     * Each call uses up the next started intent, so calls must follow the order in which screens
     * were started.
     */
    private fun Activity.next(): Intent = shadowOf(this).nextStartedActivity

    @Test
    fun appearanceRowsSwitchesAndDarkTheme() {
        // Turns on the dark theme row with auto mode off, and makes the personal data row appear;
        // both titles are expected below.
        configure("""{"dark_theme":{"dark_theme_enabled":true,"auto_enabled":false},"personal_data_processing_denial_visible":true}""")
        val activity = open<AppearanceSettingsActivity>()
        assertEquals(titles(R.string.pref_dark_theme_title, R.string.theme_picker, R.string.prefs_appearance_avatar,
            R.string.prefs_appearance_snippets, R.string.thread_preference_activity_title, R.string.personal_data_activity_title),
            activity.titles())

        val prefs = PreferenceManager.getDefaultSharedPreferences(app)
        // The avatar switch starts from its resource default, so one click must store the
        // opposite.
        val avatars = app.resources.getBoolean(R.bool.prefs_appearance_avatar_default_value)
        activity.row(R.string.prefs_appearance_avatar).performClick()
        assertEquals(!avatars, prefs.getBoolean("prefs_key_appearance_avatar", avatars))

        activity.row(R.string.pref_dark_theme_title).performClick()
        idle()
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.fragment_container)!!
        // The theme choices appear in a dialog fragment owned by the screen's fragment; the test
        // takes its only child fragment and that fragment's list dialog.
        val dialog = (fragment.childFragmentManager.fragments.single() as DialogFragment).dialog as AlertDialog
        // The item clicked is found by where "dark" sits in the short values array, so the order
        // of the choices does not matter.
        shadowOf(dialog.listView).performItemClick(app.resources.getStringArray(R.array.prefs_dark_theme_values_short).indexOf("dark"))
        idle()
        assertEquals("dark", prefs.getString("key_pref_dark_theme", null))
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        // Choosing a theme restarts the app: SlideStackActivity is started as a new task that
        // clears the old one.
        val restart = activity.next()
        assertEquals(SlideStackActivity::class.java.name, restart.component!!.className)
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.flags)
    }

    @Test
    fun applicationRowsAndPinRowAsksForThePinFirst() {
        // The contacts export flag makes its row appear between PIN protection and caller
        // identification.
        configure("""{"contacts_export":{"enabled":true}}""")
        val activity = open<ApplicationSettingsActivity>()
        assertEquals(titles(R.string.mapp_set_notif, R.string.prefs_precache_attach, R.string.show_images_settings,
            R.string.prefs_open_links_in_browser, R.string.mapp_set_other_screen_rotation, R.string.pin_protection,
            R.string.prefs_contact_export, R.string.mapp_set_caller_ident), activity.titles())

        // With no PIN stored, the row opens the protection screen at once.
        activity.row(R.string.pin_protection).performClick()
        assertEquals(ProtectionSettingsActivity::class.java.name, activity.next().component!!.className)

        // Once a PIN is stored, the same click first asks for it. PinChangeActivity starts for a
        // result with the validate action and request code, and only the OK result handed back
        // opens the protection screen.
        CommonDataManager.from(app).setPin(PinCode("1234")) { }
        activity.row(R.string.pin_protection).performClick()
        val validate = shadowOf(activity).nextStartedActivityForResult
        assertEquals(RequestCode.VALIDATE_PIN_BEFORE_ENTER_SETTINGS.id(), validate.requestCode)
        assertEquals(PinChangeActivity::class.java.name, validate.intent.component!!.className)
        assertEquals("action_validate_pin", validate.intent.action)
        shadowOf(activity).receiveResult(validate.intent, Activity.RESULT_OK, null)
        assertEquals(ProtectionSettingsActivity::class.java.name, activity.next().component!!.className)
    }

    @Test
    fun personalDataAndSecurityRowsOpenTheirScreensWithTheLogin() {
        val personal = open<PersonalDataSettingsActivity>()
        assertEquals(titles(R.string.name_and_avatar, R.string.phone_number, R.string.security, R.string.delete_account,
            R.string.mapp_set_other_subscript), personal.titles())
        // The intent the security row starts carries the account's login.
        personal.row(R.string.security).performClick()
        val security = personal.next()
        assertEquals(SecuritySettingsActivity::class.java.name, security.component!!.className)
        assertEquals(login, security.getStringExtra("account_login"))

        val activity = open<SecuritySettingsActivity>()
        assertEquals(titles(R.string.recovery_preference_title, R.string.garage_preference_title,
            R.string.oauth_preference_title, R.string.auth_type_preference_title), activity.titles())
        activity.row(R.string.recovery_preference_title).performClick()
        val page = activity.next()
        assertEquals(AuthorizedWebViewActivity::class.java.name, page.component!!.className)
        // Recovery opens an authorised web view on the recovery URL resource and passes the login
        // along.
        assertEquals(app.getString(R.string.recovery_url), page.getStringExtra("extra_url"))
        assertEquals(login, page.getStringExtra("account_login"))
    }

    @Test
    fun mailAndInformationScreensListTheirDestinations() {
        val mail = open<MailSettingsActivity>()
        assertEquals(titles(R.string.folders_settings_title, R.string.filters_title, R.string.sent_msg_imap_title,
            R.string.thread_preference_activity_title), mail.titles())
        mail.row(R.string.folders_settings_title).performClick()
        assertEquals(FoldersSettingsActivity::class.java.name, mail.next().component!!.className)

        val information = open<InformationSettingsActivity>()
        assertEquals(titles(R.string.about_title, R.string.help_title, R.string.rate_app_settings_title,
            R.string.share_app_settings_title), information.titles())
        information.row(R.string.about_title).performClick()
        assertEquals(AboutActivity::class.java.name, information.next().component!!.className)
        information.row(R.string.share_app_settings_title).performClick()
        // The share row shows a popup menu. The test calls the menu's listener directly with the
        // SMS item, and the chooser that starts wraps an intent whose data is the bare "smsto:"
        // URI.
        shadowOf(ShadowPopupMenu.getLatestPopupMenu()).onMenuItemClickListener.onMenuItemClick(
            ShadowPopupMenu.getLatestPopupMenu().menu.findItem(R.id.share_sms))
        val chooser = information.next().getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("smsto:", chooser.dataString)
    }

    @Test
    fun navigationReportsTheClickAndRefusesWithoutALogin() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val events = MyTracker.getEvents().size
        // Starts the push settings screen with the login and "push" as extra key, and sends
        // exactly one clickSettingsItemAction event with those two params.
        SettingsNavigator().openNotifications(activity).navigate()
        val push = activity.next()
        assertEquals(PushSettingsActivity::class.java.name, push.component!!.className)
        assertEquals(login, push.getStringExtra("account_login"))
        assertEquals("push", push.getStringExtra("extra_key"))
        val click = MyTracker.getEvents().drop(events).single()
        assertEquals("clickSettingsItemAction", click.name)
        assertEquals(mapOf("p0" to "false", "p1" to "push"), click.params)

        // After logoutAll no account is left. The second navigation must end in a
        // NullPointerException, start nothing and send no event, so the count stays at one.
        CommonDataManager.from(app).logoutAll { }
        val refused = runCatching { SettingsNavigator().openNotifications(activity).navigate() }
        assertTrue(refused.exceptionOrNull() is NullPointerException)
        assertNull(shadowOf(activity).nextStartedActivity)
        assertEquals(1, MyTracker.getEvents().size - events)
    }
}
