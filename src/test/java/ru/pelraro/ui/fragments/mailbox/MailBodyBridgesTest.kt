/*
 * Drives a mail screen in Robolectric to check what its body WebView exposes to page script. The
 * test loads a settings configuration into the repository, stores one mail in the local database,
 * then hosts MailViewFragment in an activity and reads back the two JavaScript interfaces
 * registered on the WebView. The AMP bridge must carry the configuration's AMP settings together
 * with the mail's body and addresses. The submit guard must follow the configuration as it
 * changes, and it shows its dialog only once the main looper runs.
 */
package ru.pelraro.ui.fragments.mailbox

import android.os.Looper
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.my.mail.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import ru.pelraro.config.ConfigurationRepositoryImpl
import ru.pelraro.config.LoadConfigurationResult
import ru.pelraro.config.dto.ConfigurationType
import ru.pelraro.config.dto.DTORawConfiguration
import ru.pelraro.data.entities.MailMessage
import ru.pelraro.logic.content.impl.CommonDataManager
import ru.pelraro.ui.fragments.settings.AboutActivity

@RunWith(RobolectricTestRunner::class)
class MailBodyBridgesTest {

    private val app = RuntimeEnvironment.getApplication()
    private val repository = ConfigurationRepositoryImpl.from(app)

    /**
     * Wraps raw JSON as a SETTINGS configuration and hands it to the repository as a finished
     * load, so later reads of the settings see it without any network.
     */
    private fun serve(config: String) = repository.onConfigurationLoaded(
        LoadConfigurationResult().apply { addConfiguration(ConfigurationType.SETTINGS, DTORawConfiguration(config)) })

    @Test
    fun mailBodyHandsTheMailAndConfigurationToThePageAndTheSubmitGuardTellsOfAHeldBackForm() {
        serve("""{"config":{"submit_form_enabled":true,"amp_settings":{"iframe_src":"https://amp/frame",
            "cdn_host":"cdn.host","proxy_host":"proxy.host","debug":true,"timeout":30,"viewer_log_tag":"amp"}}}""")
        // The fragment finds mail m1 in the local store, so the values asserted below come from
        // this record: snippet is read back as ampBody, and from and to pass through unchanged.
        CommonDataManager.from(app).getDao(MailMessage::class.java).create(MailMessage().apply {
            id = "m1"; accountName = "b@my.com"; from = "a@my.com"; to = "b@my.com"; snippet = "<p>amp</p>"
        })
        val screen = Robolectric.buildActivity(AboutActivity::class.java).setup()
        screen.get().supportFragmentManager.beginTransaction()
            .add(android.R.id.content, MailViewFragment.newInstance("b@my.com", "m1", false), "mail").commitNow()
        val view = screen.get().findViewById<WebView>(R.id.mail_view_body)
        assertTrue(view.settings.javaScriptEnabled)
        val body = shadowOf(view)

        val amp = body.getJavascriptInterface("AmpBridge") as AmpBridge
        // Each expected value lines up with the property in the same place in the second list,
        // e.g. amp_settings.viewer_log_tag "amp" is read as logTag.
        assertEquals(listOf("https://amp/frame", "cdn.host", "proxy.host", "amp", "<p>amp</p>", "a@my.com", "b@my.com"),
            listOf(amp.iFrameSrc, amp.cdnHost, amp.proxyHost, amp.logTag, amp.ampBody, amp.from, amp.to))
        assertTrue(amp.isDebug)
        assertEquals(30, amp.timeout)
        amp.onContentLoaded()
        // Runs whatever onContentLoaded posted to the main thread before the guard is examined.
        shadowOf(Looper.getMainLooper()).idle()

        val guard = body.getJavascriptInterface(SubmitHandlerJsBridge.JS_CLASS_NAME) as SubmitHandlerJsBridge
        assertTrue(guard.isSubmitFormEnabled)
        guard.onFormSubmitPrevented()
        // The prevented-form dialog is posted rather than shown at once, so nothing is visible
        // until the looper is idled.
        assertNull(ShadowDialog.getLatestDialog())
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        assertEquals(app.getString(R.string.mail_view_form_submit_prevented),
            dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        // Serving a new configuration flips the flag on the same guard instance, so its value
        // follows the current configuration.
        serve("""{"config":{"submit_form_enabled":false}}""")
        assertFalse(guard.isSubmitFormEnabled)
        screen.pause().stop().destroy()
    }
}
