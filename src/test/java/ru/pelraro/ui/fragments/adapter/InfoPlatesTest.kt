/*
 * Checks that the mail screen shows the information plates the configuration defines. The class
 * rule serves one configuration for every test, with two plates: a rate_app plate shown as a list
 * row, and a custom plate shown as a popup with formatted text, right alignment, colours, an image
 * and one button. The test waits until the repository holds both plates, opens the main screen,
 * and checks the popup and the row. It then taps the rate plate's button, which removes the row
 * and opens the rating dialog. The controller is kept in screen so stop can tear the activity down
 * after the test, pass or fail.
 */
package ru.pelraro.ui.fragments.adapter

import android.accounts.Account
import android.accounts.AccountManager
import android.app.Activity
import android.content.DialogInterface
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.my.mail.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.ClassRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import ru.pelraro.ConfigApi
import ru.pelraro.MailApi
import ru.pelraro.awaitMain
import ru.pelraro.config.ConfigurationRepository
import ru.pelraro.stub.MailboxStore
import ru.pelraro.ui.SlideStackActivity
import ru.pelraro.ui.fragments.mailbox.ThreadMessagesFragment

/** The mail screen's list shows the plates the configuration defines; a plate's buttons run its action and put it away. */
@RunWith(RobolectricTestRunner::class)
class InfoPlatesTest {

    companion object {
        /**
         * The img pattern under trusted_urls matches the popup's image_url, which is why that
         * image is requested without a token.
         */
        @ClassRule @JvmField val config = ConfigApi("""{"config_v":"1","config":{"trusted_urls":{"img":"http://127\\.0\\.0\\.1:1/.*"},
                "info_plates":[{"type":"rate_app"},
                {"id":"promo","type":"custom","location":"popup","visible_close_button":true,"image_url":"http://127.0.0.1:1/promo.png",
                 "content":{"text":"plain","formatted_text":"<b>New</b> look","alignment":"right","text_color":"#00FF00"},
                 "agree_button":{"title":"Try it","text_color":"#FFFFFF"}}]}}""")
    }

    private val app = RuntimeEnvironment.getApplication()
    @get:Rule val mailApi = MailApi("token-a")
    /**
     * Stays null if the test fails before the activity is built, and stop then skips teardown.
     */
    private var screen: ActivityController<out Activity>? = null

    @After
    fun stop() {
        screen?.pause()?.stop()?.destroy()
    }

    @Test
    fun theMailListShowsTheConfiguredPlatesAndTheirButtonsRunTheirActions() {
        MailboxStore.serve(mailApi.server).put("""{"id":"m1","folder":0,"subject":"Hello","date":1}""")
        val account = Account("a@my.com", "com.my.mail")
        AccountManager.get(app).addAccountExplicitly(account, null, null)
        AccountManager.get(app).setAuthToken(account, "access_token", "token-a")
        // Waits until the repository has parsed both configured plates.
        awaitMain("the configuration's plates") { ConfigurationRepository.from(app).configuration.infoPlates.size == 2 }

        val activity = Robolectric.buildActivity(SlideStackActivity::class.java).setup().also { screen = it }.get()
        // The first laid-out row of the list that contains a plate text view, or null if none
        // does.
        fun plateRow() = activity.findViewById<ViewGroup>(R.id.recycler_view).let { c -> (0 until c.childCount).map(c::getChildAt) }
                .firstOrNull { it.findViewById<View>(R.id.plate_text) != null }
        awaitMain("the rate plate in the list") { plateRow() != null }
        assertEquals("Do you like Mail? Rate it", plateRow()!!.findViewById<TextView>(R.id.plate_text).text.toString())

        // the server-defined popup plate: its texts and colours as configured
        val sheet = ShadowDialog.getLatestDialog() as BottomSheetDialog
        val text = sheet.findViewById<TextView>(R.id.plate_text)!!
        // The shown text comes from formatted_text with its markup applied, not from the plain
        // text field.
        assertEquals("New look", text.text.toString())
        // Only the horizontal part of the gravity is compared.
        assertEquals(Gravity.RIGHT, text.gravity and Gravity.HORIZONTAL_GRAVITY_MASK)
        // The configured text colour #00FF00 equals Color.GREEN.
        assertEquals(Color.GREEN, text.currentTextColor)
        assertEquals("Try it", sheet.findViewById<TextView>(R.id.enable_button)!!.text.toString())
        // Only an agree button is configured, so the cancel button is hidden.
        assertEquals(View.GONE, sheet.findViewById<View>(R.id.cancel_btn)!!.visibility)
        // its image is on a trusted url, asked for although the account has no cached token
        assertEquals(View.VISIBLE, sheet.findViewById<View>(R.id.plate_image)!!.visibility)
        // visible_close_button is true, and pressing that button dismisses the sheet.
        sheet.findViewById<View>(R.id.close_button)!!.performClick()
        assertFalse(sheet.isShowing)

        // the mail row below the plate opens its thread
        fun mailRow() = activity.findViewById<ViewGroup>(R.id.recycler_view).let { c -> (0 until c.childCount).map(c::getChildAt) }
                .firstOrNull { it.findViewById<TextView>(R.id.mail_subject)?.text == "Hello (1)" }
        awaitMain("the mail row") { mailRow() != null }
        mailRow()!!.performClick()
        // The thread screen is opened with the message id as its thread argument.
        awaitMain("the thread's screen") { activity.supportFragmentManager.fragments.any { it is ThreadMessagesFragment } }
        assertEquals("m1", activity.supportFragmentManager.fragments.filterIsInstance<ThreadMessagesFragment>().single()
                .requireArguments().getString("thread"))

        // The rate plate's button removes the plate from the list and adds the RateTheApp dialog
        // fragment.
        plateRow()!!.findViewById<View>(R.id.enable_button).performClick()
        awaitMain("the answered plate to leave the list") { plateRow() == null }
        @Suppress("DEPRECATION")
        assertNotNull(activity.fragmentManager.findFragmentByTag("RateTheApp"))
        // with no store app on the device, "rate" leaves the dialog without a crash
        shadowOf(app).checkActivities(true)
        ((activity.fragmentManager.findFragmentByTag("RateTheApp") as android.app.DialogFragment).dialog as android.app.AlertDialog)
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Runs the work the click posted, so a failure in it would show up in this test.
        ShadowLooper.idleMainLooper()
    }
}
