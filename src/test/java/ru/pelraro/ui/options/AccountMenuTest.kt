/*
 * Tests the account menu on the mail screen: its rows in order, the activities the rows start, and
 * how the rows react to the account. A row's title is read from its option_title view, or from the
 * row itself when it is a bare TextView. Settings and calls start their activities at once, while
 * calendar, payments and restore access start theirs later, so those starts are polled. Server
 * configuration is fed through the configuration repository before the menu opens and supplies the
 * URLs those rows open.
 */
package ru.pelraro.ui.options

import android.accounts.Account
import android.accounts.AccountManager
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.HeaderViewListAdapter
import android.widget.ListView
import android.widget.TextView
import com.my.mail.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.pelraro.config.ConfigurationRepositoryImpl
import ru.pelraro.config.LoadConfigurationResult
import ru.pelraro.config.dto.ConfigurationType
import ru.pelraro.config.dto.DTORawConfiguration
import ru.pelraro.data.entities.MailboxProfile
import ru.pelraro.logic.content.impl.CommonDataManager
import ru.pelraro.calls.ui.CallsActivity
import ru.pelraro.ui.SlideStackActivity
import ru.pelraro.ui.calendar.CalendarActivity
import ru.pelraro.ui.fragments.settings.application.ApplicationSettingsActivity
import ru.pelraro.ui.webview.AuthorizedWebViewActivity

@RunWith(RobolectricTestRunner::class)
class AccountMenuTest {

    private val app = RuntimeEnvironment.getApplication()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The activity that the navigator starts from a background command. */
    private fun SlideStackActivity.awaitStarted(): Intent {
        repeat(100) {
            idle()
            shadowOf(this).nextStartedActivity?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("nothing started")
    }

    private fun openMenu(): SlideStackActivity {
        val activity = Robolectric.buildActivity(SlideStackActivity::class.java).setup().get()
        // clickMenuItem reports whether the item was handled. The menu must be open before its
        // rows can be read.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.account_menu))
        idle()
        return activity
    }

    private fun text(row: View) = (row.findViewById<TextView>(R.id.option_title) ?: row as TextView).text.toString()

    /** The rows that the menu shows, in order. */
    private fun SlideStackActivity.rows(): List<View> {
        val list = findViewById<ListView>(R.id.account_menu_list)
        val menu = (list.adapter as HeaderViewListAdapter).wrappedAdapter
        return (0 until menu.count).flatMap { i ->
            val row = menu.getView(i, null, list) as ViewGroup
            (0 until row.childCount).map(row::getChildAt)
        }
    }

    /**
     * The first entry is the services heading and the rest are the rows under it, which is why
     * drop(1) leaves only the service rows.
     */
    private val services = listOf(R.string.account_menu_services, R.string.calendar, R.string.tasks, R.string.account_menu_calls,
        R.string.account_menu_fines, R.string.account_menu_subscriptions, R.string.account_menu_online_bonus,
        R.string.account_menu_covid)

    @Test
    fun mailScreenMenuShowsItsSectionsAndOpensSettingsCalendarAndRestoreAccess() {
        shadowOf(AccountManager.get(app)).addAccount(Account("a@my.com", "com.my.mail"))
        ConfigurationRepositoryImpl.from(app).onConfigurationLoaded(LoadConfigurationResult().apply {
            addConfiguration(ConfigurationType.SETTINGS, DTORawConfiguration("""{"config":{"restore_access_url":"https://id.test/restore",
                "calendar_todo":{"calendar_enabled":true,"calendar_url":"https://cal.test/"},
                "payment_center":{"url":"https://pay.test/center","enabled_in_account_menu":true}}}"""))
        })
        val activity = openMenu()
        val rows = activity.rows()
        // The whole menu is compared in order, headings included, with the services block between
        // the payment rows and the information rows.
        assertEquals((listOf(R.string.account_menu_settings, R.string.account_menu_personal_data, R.string.security,
            R.string.account_menu_appearance, R.string.account_menu_mail_settings, R.string.account_menu_address_book,
            R.string.payments_section_title, R.string.marusia_downloading_dialog_title) + services +
            listOf(R.string.account_menu_information, R.string.account_menu_feedback)).map(app::getString),
            rows.map(::text))

        rows.first { text(it) == app.getString(R.string.account_menu_settings) }.performClick()
        // Settings and calls start synchronously, so nextStartedActivity can be read right after
        // the click.
        assertEquals(ApplicationSettingsActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        rows.first { text(it) == app.getString(R.string.account_menu_calls) }.performClick()
        assertEquals(CallsActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        rows.first { text(it) == app.getString(R.string.calendar) }.performClick()
        // The calendar receives the configured calendar URL and the current account's login as
        // extras.
        val calendar = activity.awaitStarted()
        assertEquals(CalendarActivity::class.java.name, calendar.component!!.className)
        assertEquals("https://cal.test/", calendar.getStringExtra("extra_url"))
        assertEquals("a@my.com", calendar.getStringExtra("account_login"))

        rows.first { text(it) == app.getString(R.string.payments_section_title) }.performClick()
        assertEquals("https://pay.test/center", activity.awaitStarted().getStringExtra("extra_url"))

        // The restore button is not one of the list rows, so it is found by id on the activity.
        val restore = activity.findViewById<View>(R.id.restore_key)
        assertEquals(View.VISIBLE, restore.visibility)
        restore.performClick()
        val page = activity.awaitStarted()
        assertEquals(AuthorizedWebViewActivity::class.java.name, page.component!!.className)
        assertEquals("https://id.test/restore", page.getStringExtra("extra_url"))
        assertEquals("a@my.com", page.getStringExtra("account_login"))
    }

    @Test
    fun servicesAndTheirHeadingFollowTheAccount() {
        // With no account, neither the service rows nor their heading appear, and restore access
        // is hidden.
        val activity = openMenu()
        val shown = activity.rows().map(::text)
        assertEquals(emptyList<String>(), services.map(app::getString).filter(shown::contains))
        assertEquals(View.GONE, activity.findViewById<View>(R.id.restore_key).visibility)

        shadowOf(AccountManager.get(app)).addAccount(Account("a@my.com", "com.my.mail"))
        // Idling lets the open menu react to the newly added account.
        idle()
        // The heading is worked out once, when the menu is built.
        assertEquals(services.drop(1).map(app::getString), activity.rows().map(::text).filter(services.map(app::getString)::contains))
        // Once an account exists, restore access is shown.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.restore_key).visibility)
    }

    @Test
    fun anImapAccountsMenuLeavesOutTheMailApiRows() {
        val manager = AccountManager.get(app)
        shadowOf(manager).addAccount(Account("ann@my.com", "com.my.mail"))
        shadowOf(manager).addAccount(Account("bob@gmail.com", "com.my.mail"))
        // The second account is marked as using IMAP and made current, so its menu must drop
        // security and every service row.
        manager.setUserData(Account("bob@gmail.com", "com.my.mail"), MailboxProfile.KEY_TRANSPORT, "IMAP")
        CommonDataManager.from(app).setCurrentLogin("bob@gmail.com")
        val activity = openMenu()
        val mailApiRows = (listOf(R.string.security) + services.drop(1)).map(app::getString)
        assertEquals(emptyList<String>(), activity.rows().map(::text).filter(mailApiRows::contains))

        // Switching the current login back updates the open menu after idling, and every mail API
        // row returns in its original order.
        CommonDataManager.from(app).setCurrentLogin("ann@my.com")
        idle()
        assertEquals(mailApiRows, activity.rows().map(::text).filter(mailApiRows::contains))
    }
}
