/*
 * Runnable that reads the current configuration once and acts on it. It schedules local push
 * polling through the request arbiter, runs a force-logout check over the mailbox profiles, and
 * then refreshes the distributor store, looking up each dependency from the context at run time.
 */
package ru.pelraro.setup

import android.content.Context
import ru.pelraro.arbiter.RequestArbiter
import ru.pelraro.config.ConfigurationRepository
import ru.pelraro.data.cmd.imap.CheckForceLogoutCmdGroup
import ru.pelraro.logic.cmd.ScheduleLocalPushPollingCmd
import ru.pelraro.logic.content.DistributorStore
import ru.pelraro.logic.content.impl.CommonDataManager
import ru.pelraro.mailbox.cmd.ExecutorSelector
import ru.pelraro.utils.Locator

internal class ConfigurationRepoRunnable(private val applicationContext: Context) : Runnable {
    override fun run() {
        ConfigurationRepository.from(applicationContext).configuration.let { configuration ->
            val commonDataManager = CommonDataManager.from(applicationContext)
            val arbiter = Locator.locate(applicationContext, RequestArbiter::class.java)
            ScheduleLocalPushPollingCmd(applicationContext, configuration).execute(arbiter as ExecutorSelector)
            // The force-logout check is skipped when the value is null or empty; the polling and
            // the store refresh still run.
            if (!configuration.forceLogoutValue.isNullOrEmpty()) {
                CheckForceLogoutCmdGroup(applicationContext, commonDataManager.mailboxProfiles)
                        .execute(arbiter)
            }
            Locator.from(applicationContext).locate(DistributorStore::class.java).refresh()
        }
    }
}
