/*
 * Checks that remote configuration is loaded, mapped onto typed settings and kept across later
 * loads, with the ConfigApi class rule as the config server. The rule serves one omicron document
 * covering every section, plus a slot that overrides bills_limit. The test first waits for
 * InitConfigurationRepoManager to finish waiting and asserts the mapped Configuration field by
 * field. It then drives loadActualConfiguration and onConfigurationLoaded by hand twice: once with
 * a 304 answer and a SETTINGS file on disk, and once with a document that cannot be mapped.
 */
package ru.pelraro.config

import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ru.pelraro.arbiter.RequestArbiter
import ru.pelraro.ConfigApi
import ru.pelraro.awaitMain
import ru.pelraro.config.dto.ConfigurationType
import ru.pelraro.logic.content.PayFromLetterPlate
import ru.pelraro.mailbox.cmd.ExecutionResult
import ru.pelraro.util.DarkThemeUtils
import ru.pelraro.utils.Locator

@RunWith(RobolectricTestRunner::class)
class ConfigurationLoadTest {

    companion object {
        /**
         * A class rule, so one server serves every test in the class; several values are chosen so
         * that mapping rules show in the assertions below.
         */
        @ClassRule @JvmField val config = ConfigApi("""{"config_v":"7","segment":"s","config":{
                "accounts_popup":{"enabled":true,"accounts_count":3},
                "calendar_todo":{"tasks_enabled":true,"tasks_url":"https://t","critical_urls":["^https://c/.*"]},
                "caller_identification":{"notification_enabled":true,"update_period":6},
                "calls":{"link_enabled":true,"video_priority":"no_video","join_enabled":true},
                "contacts_export":{"enabled":true,"upload_period_in_hours":24},
                "dark_theme":{"dark_theme_enabled":true,"auto_enabled":true,"default_state":"dark"},
                "email_to_myself_suggestions":{"address_book_enabled":true},
                "mails_list_attaches_preview":{"enabled_in_folder":"custom_folders","custom_folders":[5,5,9]},
                "new_email_popup":{"enabled":true,"contacts_count":4},
                "pay_from_letter_plates_pulsar_promo":[{"plate_name":"fines_view","promo_enabled":true},{"plate_name":"x"}],
                "payment_center":{"url":"https://pay","fines_limit":9,"bills_limit":99},
                "mails_list_prefetcher_delay":{"default_delay":300,"custom_folders":{"1":"50","2":"-1"}},
                "qr_auth":{"web_auth_enabled":true,"domain_warning_message":"careful"},
                "metathread_to_myself":{"enabled_in_settings":true,"subject_limit_in_symbols":30,"subjects_max_lines":2},
                "sender_karma_settings":{"period":14,"recognizable_delete_actions_amount":3}}}""").apply {
            // This slot's bills_limit of 50 replaces the document's 99, while fines_limit 9 is
            // left as it was.
            endpoints.setRbSlot("10457", """{"config":{"payment_center":{"bills_limit":50}}}""")
        }
    }

    @Test
    fun loadsMapsAndServesConfigurationThenKeepsItWhenNotModified() {
        val app = RuntimeEnvironment.getApplication()
        DarkThemeUtils(app).applyNewTheme() // the user's own light theme: the dark default that arrives leaves it
        // Set by the listener once the initial load is done waiting; awaitMain polls it.
        var waited = false
        InitConfigurationRepoManager.from(app).addListener(object : InitConfigurationRepoManager.LoadActualConfigurationListener {
            override fun onWaitingDone() { waited = true }
        })
        awaitMain("the configuration") { waited }

        // Every following assertion reads the configuration mapped by that first load.
        val c = ConfigurationRepository.from(app).configuration
        assertTrue(c.accountsPopupConfig.isEnabled)
        assertEquals(3, c.accountsPopupConfig.visibleAccountsCount)
        assertTrue(c.calendarTodoConfig.isTasksEnabled)
        assertTrue(c.calendarTodoConfig.criticalUrlRegexps.single().matcher("https://c/x").matches())
        assertEquals(6, c.callerIdentificationConfig.updatePeriod)
        // The calls section has no popup key, so isInPopupEnabled stays false.
        assertTrue(c.callsConfig.isAppLinksEnabled && c.callsConfig.isJoinEnabled && !c.callsConfig.isInPopupEnabled)
        assertEquals(ru.pelraro.calls.setup.CallsConfig.VideoPriority.NO_VIDEO, c.callsConfig.videoPriority)
        assertTrue(c.contactsExportConfig.isEnabled && c.contactsExportConfig.isEnabled())
        // upload_period_in_hours is read back through mode, so 24 stays 24.
        assertEquals(24, c.contactsExportConfig.mode)
        assertTrue(c.darkThemeConfig.isAvailable() && c.darkThemeConfig.isExtended())
        assertEquals(DarkThemeUtils.DarkThemeSetting.DARK, c.darkThemeConfig.defaultSetting())
        assertTrue(c.emailToMyselfSuggestionsConfig.addressBookEnabledFromServer)
        assertEquals(Configuration.MailsListAttachPreviewsConfig.EnabledFoldersState.CUSTOM_FOLDERS,
            c.mailsListAttachPreviewsConfig.enabledFoldersState)
        // The duplicate 5 in [5,5,9] collapses into the set.
        assertEquals(setOf(5L, 9L), c.mailsListAttachPreviewsConfig.customFolderIds)
        assertEquals(4, c.newEmailPopupConfig.contactsCount)
        // The "x" entry, which has no promo_enabled, does not appear; only fines_view does.
        assertEquals(listOf(PayFromLetterPlate.FINES_VIEW), c.promotedByPulsarPlates.map { it.plate })
        assertEquals(9, c.paymentCenterSettings.maxFinesCount)
        // 50 from the slot, not the 99 in the main document.
        assertEquals(50, c.paymentCenterSettings.maxBillsCount)
        assertEquals(300L, c.prefetcherDelayConfig.defaultDelay)
        // Folder 2's "-1" is dropped, while folder 1's string "50" becomes the Long 50.
        assertEquals(mapOf(1L to 50L), c.prefetcherDelayConfig.customDelays)
        assertTrue(c.qrAuthConfig.isEnabled())
        assertEquals("careful", c.qrAuthConfig.domainWarningMessage)
        assertEquals(30, c.toMyselfMetaThreadConfig.subjectLimitInSymbols)
        // period maps to periodDays and recognizable_delete_actions_amount maps to threshold.
        assertEquals(14L, c.senderKarmaSettings.periodDays)
        assertEquals(3, c.senderKarmaSettings.threshold)

        // A second load with OMICRON outdated: the server answers 304 for config_v 7, the saved
        // configuration stays, and the SETTINGS file on disk is laid over it.
        val repository = ConfigurationRepositoryImpl.from(app)
        // Backdates the saved omicron file, which is what makes the next load fetch it again.
        repository.file(ConfigurationType.OMICRON).setLastModified(0)
        File(app.filesDir, ConfigurationType.SETTINGS.fileName)
            .writeText("""{"config":{"new_email_popup":{"contacts_count":8}}}""")
        // Runs the load through the RequestArbiter from the Locator; the casts fail the test
        // unless the result is a Success holding a LoadConfigurationResult.
        val result = repository.loadActualConfiguration(Locator.locate(app, RequestArbiter::class.java))
            .obtainResult().let { (it as ExecutionResult.Success).value } as LoadConfigurationResult
        // A 304 answer leaves omicron out of the result, yet onConfigurationLoaded keeps the saved
        // copy.
        assertFalse(ConfigurationType.OMICRON in result.configurations)
        repository.onConfigurationLoaded(result)
        // The request sent the saved version 7 as config_v, which the server answers with 304.
        assertTrue(config.server.requests.last { it.path == "/omicron" }.query["config_v"] == "7")
        // 8 comes from the SETTINGS file on disk, while 9 from the saved omicron still holds.
        assertEquals(8, repository.configuration.newEmailPopupConfig.contactsCount)
        assertEquals(9, repository.configuration.paymentCenterSettings.maxFinesCount)

        // A configuration that can't be mapped is not saved, so the next start still reads the last good one.
        config.endpoints.setOmicron("""{"config_v":"8","config":{"calendar_todo":{"critical_urls":["*.c"]}}}""")
        repository.file(ConfigurationType.OMICRON).setLastModified(0)
        repository.onConfigurationLoaded(repository.loadActualConfiguration(Locator.locate(app, RequestArbiter::class.java))
            .obtainResult().let { (it as ExecutionResult.Success).value } as LoadConfigurationResult)
        // A fresh ConfigurationRepositoryImpl reads from disk, so 9 shows that the failed version
        // 8 was never saved.
        assertEquals(9, ConfigurationRepositoryImpl(app).configuration.paymentCenterSettings.maxFinesCount)
    }
}
