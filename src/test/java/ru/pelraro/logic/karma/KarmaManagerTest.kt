/*
 * Checks sender karma end to end against a stub mail API. Delete actions are written straight into
 * the local database, and loadBadKarmaSenders is expected to report a sender deleted at least
 * threshold times within the period. unsubscribeCurrentSender or whitelistCurrentSender then clear
 * that report. The class rule supplies the karma settings, and the system property sends requests
 * to the stub server. Each check polls the main looper with awaitMain because the manager answers
 * asynchronously.
 */
package ru.pelraro.logic.karma

import android.accounts.Account
import android.accounts.AccountManager
import android.os.Looper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.pelraro.ConfigApi
import ru.pelraro.awaitMain
import ru.pelraro.config.ConfigurationRepository
import ru.pelraro.logic.content.impl.CommonDataManager
import ru.pelraro.network.MailApiHostProvider
import ru.pelraro.stub.MailApiServer
import ru.pelraro.stub.MailboxStore
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class KarmaManagerTest {

    private val app = RuntimeEnvironment.getApplication()
    private val server = MailApiServer.start()

    companion object {
        // The test waits until threshold reads 2, which comes from
        // recognizable_delete_actions_amount, so a sender needs two deletes inside the 7-day
        // period.
        @ClassRule @JvmField val config = ConfigApi("""{"config_v":"1","config":{"sender_karma_settings":{"period":7,"recognizable_delete_actions_amount":2}}}""")
    }

    @After
    fun stop() {
        // Clearing the property keeps a later test from sending requests to this server once it is
        // closed.
        System.clearProperty(MailApiHostProvider.PREF_URL)
        server.close()
    }

    @Test
    fun badKarmaSendersAreFoundUnsubscribedAndWhitelisted() {
        // Set before any request is made, so every call from the managers reaches the stub server.
        System.setProperty(MailApiHostProvider.PREF_URL, server.baseUrl)
        val store = MailboxStore.serve(server)
        server.addAccessToken("token-a")
        val account = Account("a@my.com", "com.my.mail")
        AccountManager.get(app).addAccountExplicitly(account, null, null)
        AccountManager.get(app).setAuthToken(account, "access_token", "token-a")

        awaitMain("the karma settings") { ConfigurationRepository.from(app).configuration.senderKarmaSettings.threshold == 2 }
        val settings = ConfigurationRepository.from(app).configuration.senderKarmaSettings
        val now = System.currentTimeMillis()
        // With a 7-day period this is 7 days and one minute ago, just past the window, so these
        // old@shop deletes must not count.
        val outside = now - TimeUnit.DAYS.toMillis(settings.periodDays) - 60_000
        val dao = CommonDataManager.from(app).getDao(DeleteActionEntity::class.java)
        // With threshold 2, ads@shop gets deletes at now-1 and now-2 ms and meets it. old@shop
        // gets two stale deletes plus the fresh one below, which leaves it one short.
        for (i in 1..settings.threshold) {
            dao.create(DeleteActionEntity("a@my.com", "ads@shop", "m$i", now - i))
            dao.create(DeleteActionEntity("a@my.com", "old@shop", "o$i", outside))
        }
        dao.create(DeleteActionEntity("a@my.com", "old@shop", "o0", now))

        val karma = KarmaManager.from(app)
        karma.loadBadKarmaSenders()
        awaitMain("bad-karma senders") { karma.getKarmaStates().isNotEmpty() }
        // m1 is expected because its delete is the newest one, at now-1.
        assertEquals(mapOf("a@my.com" to KarmaManager.KarmaState("ads@shop", "m1")), karma.getKarmaStates())

        karma.unsubscribeCurrentSender()
        awaitMain("the unsubscribe") { store.unsubscribed.isNotEmpty() }
        assertEquals(listOf("ads@shop"), store.unsubscribed)
        // The unsubscribed sender's state is already dropped once the unsubscribe reaches the
        // server, with no separate wait.
        assertEquals(emptyMap<String, Any>(), karma.getKarmaStates())

        // The delete actions are still stored, so loading again reports ads@shop anew.
        karma.loadBadKarmaSenders()
        awaitMain("bad-karma senders") { karma.getKarmaStates().isNotEmpty() }
        karma.whitelistCurrentSender()
        awaitMain("no bad-karma senders") { karma.getKarmaStates().isEmpty() }
        karma.loadBadKarmaSenders()
        // An absence cannot be polled for, so a fixed pause and a looper drain give any late
        // result time to arrive before checking that the whitelisted sender stays unreported.
        Thread.sleep(200)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(emptyMap<String, Any>(), karma.getKarmaStates())
    }
}
