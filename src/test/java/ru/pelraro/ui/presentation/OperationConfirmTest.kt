package ru.pelraro.ui.presentation

import android.accounts.Account
import android.accounts.AccountManager
import android.os.Looper
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.pelraro.MailApi
import ru.pelraro.awaitMain
import ru.pelraro.data.entities.MailMessage
import ru.pelraro.data.entities.MailThread
import ru.pelraro.data.entities.MailThreadRepresentation
import ru.pelraro.logic.content.AccessCallBackHolder
import ru.pelraro.logic.content.DataManager
import ru.pelraro.logic.content.impl.CommonDataManager
import ru.pelraro.logic.content.impl.EditOperation
import ru.pelraro.screenInteractors

/** A bulk edit's confirm: the selection's senders and counts from the device, then the edit and the folders again. */
@RunWith(RobolectricTestRunner::class)
class OperationConfirmTest {
    private val app = RuntimeEnvironment.getApplication()
    @get:Rule val mailApi = MailApi("token-a")

    @Test
    fun theConfirmShowsTheSelectionsSendersAndCountsAndRunsTheEdit() {
        val account = Account("a@my.com", "com.my.mail")
        AccountManager.get(app).addAccountExplicitly(account, null, null)
        AccountManager.get(app).setAuthToken(account, "access_token", "token-a")
        val dm = CommonDataManager.from(app)
        for ((id, from) in listOf("m1" to "ann@x", "m2" to "bob@x", "m3" to "ann@x")) {
            dm.getDao(MailMessage::class.java).create(MailMessage().apply { setId(id); accountName = "a@my.com"; setFrom(from) })
        }
        val thread = MailThread().apply { id = "t1"; accountName = "a@my.com" }
        dm.getDao(MailThread::class.java).create(thread)
        dm.getDao(MailThreadRepresentation::class.java).create(MailThreadRepresentation().apply { mailThread = thread; from = "carl@x" })
        val edited = mutableListOf<String>()
        val operation = object : EditOperation {
            override val editorFactory = object : EditOperation.EditorFactory {
                override val mailsIds = listOf("m1", "m3", "m2", "gone")
                override val threadsIds = listOf("t1")
            }
            override fun execute(dataManager: DataManager, callback: DataManager.Callback<DataManager.OnCompleteListener>,
                                 holder: AccessCallBackHolder) {
                edited += editorFactory.mailsIds
                callback.handle { it.onCompleted() }
            }
        }
        val confirm = screenInteractors().second.createOperationConfirmInteractor(operation, true)
        confirm.loadInfo()
        shadowOf(Looper.getMainLooper()).idle()
        assertArrayEquals(arrayOf("ann@x", "bob@x", "carl@x"), confirm.getSenderNames().value!!.getOrNull())
        assertEquals(MessageCountInfo(3, 1), confirm.getMessagesCount().value!!.getOrNull())

        confirm.confirmOperation(true)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("m1", "m3", "m2", "gone"), edited)
        awaitMain("the folders again") { mailApi.server.requests.any { it.path == "/api/v1/folders" } }
    }
}
