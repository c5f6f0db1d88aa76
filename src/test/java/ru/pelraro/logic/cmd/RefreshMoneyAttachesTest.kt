/*
 * Checks that refreshing a message's money attaches reads the message from the mail API and writes
 * each transfer's state into the AttachMoney table, notifying AttachMoney.CONTENT_URI observers
 * once per stored transfer. The test seeds two pending transfers for message m1 and envelope e1
 * and serves m1 with one plain file and two money attaches. It then runs RefreshMoneyAttachesCmd
 * for envelope e2, which must change nothing, and after that updateAttachMoney for the tr1
 * transfer.
 */
package ru.pelraro.logic.cmd

import android.accounts.Account
import android.accounts.AccountManager
import android.database.ContentObserver
import android.os.Handler
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ru.pelraro.MailApi
import ru.pelraro.awaitMain
import ru.pelraro.data.entities.AttachMoney
import ru.pelraro.data.entities.MailboxProfile
import ru.pelraro.logic.content.impl.BaseMailboxContext
import ru.pelraro.logic.content.impl.CommonDataManager
import ru.pelraro.stub.MailboxStore

/** A money transfer's refresh asks the server for its message's attaches and stores each transfer's state. */
@RunWith(RobolectricTestRunner::class)
class RefreshMoneyAttachesTest {
    private val app = RuntimeEnvironment.getApplication()
    @get:Rule val mailApi = MailApi("token-a")
    private val store = MailboxStore.serve(mailApi.server)
    private val dm = CommonDataManager.from(app)

    /**
     * A map keyed by transaction id, so the comparison ignores row order.
     */
    private fun states() = dm.getDao(AttachMoney::class.java).queryForAll().associate { it.transactionId to it.transactionState }

    @Test
    fun statesOfTheMessagesMoneyAttachesAreStoredAndWatchersHearOfEach() {
        val account = Account("a@my.com", "com.my.mail")
        AccountManager.get(app).addAccountExplicitly(account, null, null)
        AccountManager.get(app).setAuthToken(account, "access_token", "token-a")
        val transfer = AttachMoney("tr1", "pending", "m1", "e1")
        dm.getDao(AttachMoney::class.java).create(transfer)
        dm.getDao(AttachMoney::class.java).create(AttachMoney("tr2", "pending", "m1", "e1"))
        store.put("""{"id":"m1","folder":0,"envelope_id":"e1","attaches":[{"id":"1","name":"a.pdf"},
            {"id":"2","money":{"transaction_id":"tr1","transaction_state":"accepted"}},
            {"id":"3","money":{"transaction_id":"tr2","transaction_state":"declined"}}]}""")
        var changes = 0
        // Counts every change notification delivered on the main looper; the first count must stay
        // 0 and the second reach 2.
        app.contentResolver.registerContentObserver(AttachMoney.CONTENT_URI, false,
                object : ContentObserver(Handler(Looper.getMainLooper())) {
                    override fun onChange(selfChange: Boolean) { changes++ }
                })

        // another envelope of the message is not found (404): nothing is stored
        var done = false
        // The completion callback sets done whether or not the lookup succeeded, so the wait ends
        // on failure too.
        dm.submitCommand(RefreshMoneyAttachesCmd(app, BaseMailboxContext(MailboxProfile("a@my.com")), "m1", "e2")) { done = true }
        awaitMain("the refresh of an unknown envelope") { done }
        assertEquals(mapOf("tr1" to "pending", "tr2" to "pending"), states())
        // No notification either, so the failed refresh touched nobody.
        assertEquals(0, changes)

        // Only tr1 is passed, yet both rows change: the states come from every money attach of the
        // message, one notification each, hence changes == 2.
        dm.updateAttachMoney(transfer, "a@my.com")
        awaitMain("the stored states") { changes == 2 }
        assertEquals(mapOf("tr1" to "accepted", "tr2" to "declined"), states())
    }
}
