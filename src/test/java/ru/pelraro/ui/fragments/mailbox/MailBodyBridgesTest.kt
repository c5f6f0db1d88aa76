package ru.pelraro.ui.fragments.mailbox

import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.pelraro.config.ConfigurationRepositoryImpl
import ru.pelraro.config.LoadConfigurationResult
import ru.pelraro.config.dto.ConfigurationType
import ru.pelraro.config.dto.DTORawConfiguration

@RunWith(RobolectricTestRunner::class)
class MailBodyBridgesTest {

    private val app = RuntimeEnvironment.getApplication()
    private val repository = ConfigurationRepositoryImpl.from(app)

    private fun serve(config: String) = repository.onConfigurationLoaded(
        LoadConfigurationResult().apply { addConfiguration(ConfigurationType.SETTINGS, DTORawConfiguration(config)) })

    @Test
    fun ampBridgeAndSubmitGuardHandConfigurationAndEventsToThePage() {
        serve("""{"config":{"submit_form_enabled":true,"amp_settings":{"iframe_src":"https://amp/frame",
            "cdn_host":"cdn.host","proxy_host":"proxy.host","debug":true,"timeout":30,"viewer_log_tag":"amp"}}}""")
        var loaded = 0
        val amp = AmpBridge(repository.configuration.ampConfig, "<p>amp</p>", "a@my.com", "b@my.com") { loaded++ }
        assertEquals(listOf("https://amp/frame", "cdn.host", "proxy.host", "amp", "<p>amp</p>", "a@my.com", "b@my.com"),
            listOf(amp.iFrameSrc, amp.cdnHost, amp.proxyHost, amp.logTag, amp.ampBody, amp.from, amp.to))
        assertTrue(amp.isDebug)
        assertEquals(30, amp.timeout)
        amp.onContentLoaded()
        assertEquals(1, loaded)

        var prevented = 0
        val guard = SubmitHandlerJsBridge({ prevented++ }, app)
        assertTrue(guard.isSubmitFormEnabled)
        guard.onFormSubmitPrevented()
        assertEquals(0, prevented)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, prevented)
        serve("""{"config":{"submit_form_enabled":false}}""")
        assertFalse(guard.isSubmitFormEnabled)
    }
}
