/*
 * The test follows what the app does when a configuration arrives from the ConfigApi server. With
 * a polling period and force_logout set, it enqueues the LocalPushPolling work and checks each
 * account's session on /api/v1/user/data. It also removes the account whose session the server
 * refuses and stores the installer package as the distributor. A second configuration without
 * those values is then loaded through ConfigurationRepositoryImpl, and ConfigurationRepoRunnable
 * is run. Polling is expected to stop with no further session check. Both servers are ClassRules,
 * so checks() counts every session request made in the class.
 */
package ru.pelraro.setup

import android.accounts.Account
import android.accounts.AccountManager
import android.content.Context
import androidx.work.WorkManager
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ru.pelraro.arbiter.RequestArbiter
import ru.pelraro.ConfigApi
import ru.pelraro.MailApi
import ru.pelraro.awaitMain
import ru.pelraro.config.ConfigurationRepositoryImpl
import ru.pelraro.config.LoadConfigurationResult
import ru.pelraro.config.dto.ConfigurationType
import ru.pelraro.logic.content.DistributorStore
import ru.pelraro.mailbox.cmd.ExecutionResult
import ru.pelraro.serverapi.ServerCommandBase
import ru.pelraro.stub.MailboxStore
import ru.pelraro.utils.Locator

@RunWith(RobolectricTestRunner::class)
class ConfigurationRepoRunnableTest {

    companion object {
        @ClassRule @JvmField val mailApi = MailApi("token-kept").apply { MailboxStore.serve(server) }
        /**
         * The first configuration sets a 30-minute period and force_logout "1", and is served from
         * the same server as the mail API.
         */
        @ClassRule @JvmField val config = ConfigApi("""{"config_v":"1","config":{"local_push_polling_period":30,"force_logout":"1"}}""", mailApi.server)
    }

    private val app = RuntimeEnvironment.getApplication()
    private val accounts = AccountManager.get(app)

    /**
     * Only "token-kept" matches the MailApi server's token, so any account added with another
     * token is the one refused.
     */
    private fun addAccount(login: String, token: String) = Account(login, ServerCommandBase.ACCOUNT_TYPE).let {
        accounts.addAccountExplicitly(it, null, null)
        accounts.setAuthToken(it, ServerCommandBase.ACCESS_TOKEN_TYPE, token)
    }

    private fun logins() = accounts.getAccountsByType(ServerCommandBase.ACCOUNT_TYPE).map { it.name }

    /**
     * Counts session checks by their exact path.
     */
    private fun checks() = mailApi.server.requests.count { it.path == "/api/v1/user/data" }

    @Test
    fun arrivedConfigurationSchedulesPollingLogsOutRefusedAccountsAndRefreshesDistributor() {
        // all before the main looper hears that the configuration arrived
        @Suppress("DEPRECATION") app.packageManager.setInstallerPackageName(app.packageName, "com.android.vending")
        // Both accounts must exist before the configuration is handled, or the check would not see
        // them.
        addAccount("kept@my.com", "token-kept")
        addAccount("gone@my.com", "token-revoked")

        awaitMain("the account whose session the server refuses to be logged out") { logins() == listOf("kept@my.com") }
        // One session check for each of the two accounts.
        assertEquals(2, checks())
        val work = WorkManager.getInstance(app)
        assertTrue(work.isEnqueued("LocalPushPolling"))
        // A 30-minute period leaves a next delay just under 30 minutes once some time has passed
        // since the work was enqueued, hence the range down to 29.
        assertTrue(work.getNextRunDelay("LocalPushPolling") in TimeUnit.MINUTES.toMillis(29)..TimeUnit.MINUTES.toMillis(30))
        assertEquals("com.android.vending", app.getSharedPreferences(DistributorStore.PREFS, Context.MODE_PRIVATE)
            .getString(DistributorStore.KEY_DISTRIBUTOR, null))

        // a configuration without the force-logout value and the period: no check, and polling stops
        config.endpoints.setOmicron("""{"config_v":"2","config":{}}""")
        // The new configuration is loaded and applied by hand.
        val repository = ConfigurationRepositoryImpl.from(app)
        repository.file(ConfigurationType.OMICRON).setLastModified(0)
        // The load result goes straight to onConfigurationLoaded. A non-Success result throws a
        // ClassCastException.
        repository.onConfigurationLoaded(repository.loadActualConfiguration(Locator.locate(app, RequestArbiter::class.java))
            .obtainResult().let { (it as ExecutionResult.Success).value } as LoadConfigurationResult)
        // This account has a refused token, so it would be removed if another session check ran.
        addAccount("refused@my.com", "token-revoked")
        ConfigurationRepoRunnable(app).run()
        awaitMain("polling to stop") { !work.isEnqueued("LocalPushPolling") }
        // The count stays at 2 and the refused account remains, so the new configuration triggered
        // no check.
        assertEquals(2, checks())
        assertTrue("refused@my.com" in logins())
    }
}
