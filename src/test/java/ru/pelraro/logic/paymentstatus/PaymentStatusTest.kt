/*
 * Verifies how payment statuses inside the JSON mailPaymentsMeta change for a message and for the
 * thread representation that points at it. updatePaymentMeta edits one entry, picked by type and
 * by index among entries of that type, and updateAttach replaces the meta with what the stub
 * server holds. The message, its thread and the representation are created by hand with the same
 * three-entry meta. statuses() reads both copies back, so each step can be awaited on the main
 * looper and then asserted.
 */
package ru.pelraro.logic.paymentstatus

import android.accounts.Account
import android.accounts.AccountManager
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ru.pelraro.MailApi
import ru.pelraro.awaitMain
import ru.pelraro.data.entities.MailMessage
import ru.pelraro.data.entities.MailThread
import ru.pelraro.data.entities.MailThreadRepresentation
import ru.pelraro.logic.content.DataManager
import ru.pelraro.logic.content.MailPaymentsMeta.Status
import ru.pelraro.logic.content.MailPaymentsMeta.Type
import ru.pelraro.logic.content.impl.CommonDataManager
import ru.pelraro.stub.MailboxStore

/** A payment status reported by a payment page, or asked again from the server, lands in the message's and thread's meta. */
@RunWith(RobolectricTestRunner::class)
class PaymentStatusTest {
    private val app = RuntimeEnvironment.getApplication()
    @get:Rule val mailApi = MailApi("token-a")
    private val store = MailboxStore.serve(mailApi.server)
    private val dm = CommonDataManager.from(app)
    /**
     * Two invoices around one order, so INVOICE index 1 is the third entry while ORDER index 0 is
     * the second.
     */
    private val meta = """[{"type":"Invoice","status":"default"},{"type":"Order","status":"default"},{"type":"Invoice","status":"default"}]"""

    /**
     * Expects exactly one message and one representation, since single throws otherwise. Each meta
     * string is reduced to its list of status values, message first, then representation.
     */
    private fun statuses(): List<List<String>> = listOf(dm.getDao(MailMessage::class.java).queryForAll().single().mailPaymentsMeta,
            dm.getDao(MailThreadRepresentation::class.java).queryForAll().single().mailPaymentsMeta)
            .map { JSONArray(it).let { a -> (0 until a.length()).map { i -> a.getJSONObject(i).getString("status") } } }

    @Test
    fun statusIsStoredInTheMessageAndItsThreadAndAPaidOneStays() {
        val account = Account("a@my.com", "com.my.mail")
        AccountManager.get(app).addAccountExplicitly(account, null, null)
        AccountManager.get(app).setAuthToken(account, "access_token", "token-a")
        val thread = MailThread().apply { id = "t1"; accountName = "a@my.com" }
        dm.getDao(MailThread::class.java).create(thread)
        dm.getDao(MailMessage::class.java).create(MailMessage().apply {
            id = "m1"; accountName = "a@my.com"; folderId = 0; mailThreadId = "t1"; mailPaymentsMeta = meta
        })
        dm.getDao(MailThreadRepresentation::class.java).create(MailThreadRepresentation().apply {
            mailThread = thread; folderId = 0; lastMessageId = "m1"; mailPaymentsMeta = meta
        })

        // the second invoice is paid (internal-api://payment/update from the payment page)
        dm.updatePaymentMeta("m1", Status.SUCCESS, Type.INVOICE, 1)
        // Index 1 among invoices lands on the third entry, while the first invoice and the order
        // keep default.
        val paid = listOf("default", "default", "success")
        awaitMain("paid statuses") { statuses() == listOf(paid, paid) }
        assertEquals(listOf(paid, paid), statuses())
        // a paid entry keeps its status; an unknown entry changes nothing
        dm.updatePaymentMeta("m1", Status.AWAITING, Type.INVOICE, 1)
        // There is only one order, so ORDER index 1 matches nothing and must leave the meta
        // unchanged.
        dm.updatePaymentMeta("m1", Status.AWAITING, Type.ORDER, 1)
        // ORDER index 0 is the second entry overall, which becomes error.
        dm.updatePaymentMeta("m1", Status.ERROR, Type.ORDER, 0)
        val failed = listOf("default", "error", "success")
        awaitMain("failed statuses") { statuses() == listOf(failed, failed) }
        assertEquals(listOf(failed, failed), statuses())

        // a plate's refresh asks the server for the meta again
        store.put("""{"id":"m1","folder":0,"payments_meta":"[{\"type\":\"Invoice\",\"status\":\"awaiting\"}]"}""")
        val results = mutableListOf<String>()
        // Outcomes are collected so the test can check that exactly one is reported and that it is
        // success.
        dm.updateAttach("m1", 0, "t1", object : DataManager.OnCompleteStatusListener {
            override fun onCompleteSuccess() { results.add("success") }
            override fun onCompleteFailed() { results.add("failed") }
        })
        awaitMain("the result") { results.isNotEmpty() }
        assertEquals(listOf("success"), results)
        assertEquals(listOf(listOf("awaiting"), listOf("awaiting")), statuses())
    }
}
