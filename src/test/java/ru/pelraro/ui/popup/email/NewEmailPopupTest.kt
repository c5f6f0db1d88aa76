/*
 * Drives the compose button's popup end to end. It seeds three Sent mails for one signed-in
 * account, turns the popup on through a settings configuration asking for two contacts, and opens
 * the main screen. It then clicks compose and checks the listed contacts. It clicks one contact to
 * confirm that a share intent addressed to it starts and that the popup closes. Last, it reopens
 * the popup to check that back dismisses it.
 */
package ru.pelraro.ui.popup.email

import android.accounts.Account
import android.accounts.AccountManager
import android.content.Intent
import android.view.View
import android.widget.TextView
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import com.my.mail.R
import ru.pelraro.MailApi
import ru.pelraro.config.ConfigurationRepositoryImpl
import ru.pelraro.config.LoadConfigurationResult
import ru.pelraro.config.dto.ConfigurationType
import ru.pelraro.config.dto.DTORawConfiguration
import ru.pelraro.data.entities.MailBoxFolder
import ru.pelraro.data.entities.MailMessage
import ru.pelraro.logic.content.impl.CommonDataManager
import ru.pelraro.ui.SlideStackActivity
import ru.pelraro.ui.writemail.SharingActivity

@RunWith(RobolectricTestRunner::class)
class NewEmailPopupTest {

    companion object {
        @ClassRule @JvmField val mailApi = MailApi()
    }

    @Test
    fun popupOffersTheMostWrittenToContactsAndOpensTheComposer() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(AccountManager.get(app)).addAccount(Account("me@my.com", "com.my.mail"))
        val dao = CommonDataManager.from(app).getDao(MailMessage::class.java)
        // The address repeated in the first two mails is sent to twice, the other one once, and
        // the account's own address once; the list index doubles as id suffix and date, so later
        // entries are newer.
        listOf("bob@x.com", "ann@x.com, bob@x.com", "me@my.com").forEachIndexed { i, to ->
            dao.create(MailMessage().apply {
                id = "m$i"; accountName = "me@my.com"; folderId = MailBoxFolder.FOLDER_ID_SENT; date = i.toLong(); this.to = to
            })
        }
        // Enables the popup and asks for two contacts; the assertion below reads exactly two rows,
        // with the own address excluded.
        ConfigurationRepositoryImpl.from(app).onConfigurationLoaded(LoadConfigurationResult().apply {
            addConfiguration(ConfigurationType.SETTINGS, DTORawConfiguration(
                """{"config":{"new_email_popup":{"enabled":true,"contacts_count":2}}}"""))
        })
        val screen = Robolectric.buildActivity(SlideStackActivity::class.java).setup()
        val activity = screen.get()
        val compose = activity.findViewById<View>(R.id.compose_button)

        compose.performClick()
        // Read once after the first click; the second click below checks isShowing on this same
        // popup object again.
        val popup = activity.newEmailPopup!!
        assertTrue(popup.isShowing)
        val rows = popup.contentView!!.findViewById<View>(R.id.new_email_popup_linear_container) as android.view.ViewGroup
        // Contacts are listed bottom-up above the write button; the own address is left out.
        assertEquals(listOf("ann@x.com", "bob@x.com"), (0 until 2).map { rows.getChildAt(it).findViewById<TextView>(R.id.name).text })
        // Child 1 is the lower row, nearest the write button, which the bottom-up order gives to
        // the address written to twice, so the intent must carry just that one address.
        rows.getChildAt(1).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(SharingActivity::class.java.name, intent.component!!.className)
        assertEquals(Intent.ACTION_SEND, intent.action)
        assertArrayEquals(arrayOf("bob@x.com"), intent.getStringArrayExtra(Intent.EXTRA_EMAIL))
        assertFalse(popup.isShowing)

        compose.performClick()
        assertTrue(popup.isShowing)
        // The call is deprecated on recent APIs, hence the suppression; here it must close the
        // popup.
        @Suppress("DEPRECATION") activity.onBackPressed()
        assertFalse(popup.isShowing)
        // Tears the activity down in lifecycle order after the checks.
        screen.pause().stop().destroy()
    }
}
