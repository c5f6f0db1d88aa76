/*
 * Exercises the folder message and thread repositories against a stub mail server.
 * loadEntitiesFromServer and loadMoreEntities fetch pages into the local database and
 * loadEntitiesLocal reads them back; emptyFolder and syncSettings are covered alongside. Every
 * loaded or failed page becomes a line in events through the header callback, and waitFor drains
 * the main looper until the expected number of lines has arrived. start puts three unread Sent
 * messages and one message in another folder on the server. It also registers an account whose
 * token the server accepts only after a test calls addAccessToken.
 */
package ru.pelraro.logic.repository

import android.accounts.Account
import android.accounts.AccountManager
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.pelraro.MailApi
import ru.pelraro.data.cmd.server.RequestInitiator
import ru.pelraro.data.entities.MailBoxFolder
import ru.pelraro.data.entities.MailMessage
import ru.pelraro.data.entities.MailThreadRepresentation
import ru.pelraro.logic.cmd.CheckNewBase
import ru.pelraro.logic.content.AccessCallBackHolder
import ru.pelraro.logic.content.DataManager
import ru.pelraro.logic.content.HeaderEventError
import ru.pelraro.logic.content.MailItemsHolder
import ru.pelraro.logic.content.impl.CommonDataManager
import ru.pelraro.stub.MailboxStore

@RunWith(RobolectricTestRunner::class)
class MailListLoadTest {

    private val app = RuntimeEnvironment.getApplication()
    private lateinit var store: MailboxStore
    @get:Rule val mailApi = MailApi()
    /**
     * Filled from the header listener on the main looper; tests read its size to know how many
     * loads have finished.
     */
    private val events = mutableListOf<String>()
    private val header = DataManager.Callback<DataManager.HeaderEventListener> {
        it.call(object : DataManager.HeaderEventListener {
            override fun onHeaderUpdated(headerType: Long) {}
            override fun onHeadersLoaded(holder: CheckNewBase.ResultCheckNewHolder<*, *>) {
                // items.size is the number of entities in the page just received, so each load can
                // be traced by its count.
                events.add("loaded ${holder.items.size}")
            }
            override fun onHeaderError(error: HeaderEventError, isNetworkError: Boolean) {
                events.add("error $error")
            }
        })
    }

    @Before
    fun start() {
        store = MailboxStore.serve(mailApi.server)
        for (i in 1..3) {
            store.put("""{"id":"m$i","folder":$SENT,"thread_id":"t$i","subject":"s$i","date":$i,"unread":true}""")
        }
        // This message lies in folder 950, so Sent and inbox loads should never count it.
        store.put("""{"id":"x","folder":950,"subject":"spam","date":9}""")
        val account = Account("a@my.com", "com.my.mail")
        AccountManager.get(app).addAccountExplicitly(account, null, null)
        AccountManager.get(app).setAuthToken(account, "access_token", "token-a")
    }

    /**
     * Stops at the deadline without failing, so a timeout shows up as a wrong events list in the
     * assertion that follows. Idling the main looper is needed because the listener calls are
     * posted there.
     */
    private fun waitFor(count: Int) {
        val until = System.currentTimeMillis() + 10_000
        while (events.size < count && System.currentTimeMillis() < until) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /**
     * The event count is taken before the call, so the method waits for exactly one more event
     * whatever earlier loads reported.
     */
    private fun load(repository: MailEntityRepository<Long, *>, folder: Long) {
        val count = events.size
        repository.loadEntitiesFromServer(AccessCallBackHolder(null, null), folder, RequestInitiator.STANDARD, 0, header)
        waitFor(count + 1)
    }

    @Test
    fun aLaterPageIsMergedAndTheFolderKeepsItsLastId() {
        val dm = CommonDataManager.from(app)
        mailApi.server.addAccessToken("token-a")
        dm.updateFolder(MailBoxFolder(SENT, "a@my.com", "Sent"))
        val messages = dm.repositoryFactory.createFolderMessagesRepository()
        load(messages, SENT)
        store.remove("m1")
        store.put("""{"id":"m2","folder":$SENT,"subject":"changed","date":2}""")
        store.put("""{"id":"m4","folder":$SENT,"subject":"s4","date":4}""")
        // This second load drops m1, updates m2's subject and adds m4, which still gives three
        // items and another loaded 3.
        load(messages, SENT)
        val dao = dm.getDao(MailMessage::class.java)
        assertEquals(listOf("m2 changed", "m3 s3", "m4 s4"), dao.queryForAll().map { "${it.id} ${it.subject}" }.sorted())
        // m4 carries the newest date, and it is expected as the folder's last message id.
        assertEquals("m4", dm.getFolder(AccessCallBackHolder(null, null), SENT).lastMessageId)

        // The inbox's threads: a thread whose messages left the folder leaves it too.
        store.put("""{"id":"i1","folder":0,"thread_id":"t1","date":5}""")
        store.put("""{"id":"i2","folder":0,"thread_id":"t2","date":6}""")
        val threads = dm.repositoryFactory.createFolderThreadsRepository()
        load(threads, 0L)
        store.remove("i2")
        // Once i2 is removed the page holds only i1, and thread t2 must leave folder 0.
        load(threads, 0L)
        assertEquals(listOf("t1"), dm.getDao(MailThreadRepresentation::class.java)
                .queryForEq(MailThreadRepresentation.COL_FOLDER_ID, 0L).map { it.mailThread.id })
        // Two Sent loads of 3, then the inbox page with threads t1 and t2, then t1 alone.
        assertEquals(listOf("loaded 3", "loaded 3", "loaded 2", "loaded 1"), events)
    }

    @Test
    fun emptyingAFolderMovesItsDirtyMailOutThenClearsIt() {
        val dm = CommonDataManager.from(app)
        mailApi.server.addAccessToken("token-a")
        val messages = dm.repositoryFactory.createFolderMessagesRepository()
        load(messages, SENT)
        val dao = dm.getDao(MailMessage::class.java)
        // m2 is marked dirty to stand for a local change that is not yet synced.
        dao.update(dao.queryForId("m2").apply { isDirty = true })
        // The server's folder is emptied; the local one follows, but for the mail not synced yet.
        for (id in listOf("m1", "m2", "m3")) store.remove(id)
        var done = ""
        dm.emptyFolder(AccessCallBackHolder(null, null), SENT) {
            it.call(object : DataManager.OnCompleteStatusListener {
                override fun onCompleteSuccess() { done = "ok" }
                override fun onCompleteFailed() { done = "failed" }
            })
        }
        val until = System.currentTimeMillis() + 10_000
        while (done.isEmpty() && System.currentTimeMillis() < until) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle() }
        assertEquals("ok", done)
        // m1 and m3 are deleted locally, while the dirty m2 stays and is moved to the outbox
        // folder.
        assertEquals(listOf("m2 ${MailBoxFolder.FOLDER_ID_OUTBOX}"), dao.queryForAll().map { "${it.id} ${it.folderId}" })
    }

    @Test
    fun theSettingsSyncStoresTheUserDataMetaThreadOption() {
        val dm = CommonDataManager.from(app)
        mailApi.server.addAccessToken("token-a")
        store.metaThreads = true
        val future = dm.syncSettings()
        val until = System.currentTimeMillis() + 10_000
        // Only the future is polled and the main looper is not idled, so completion here does not
        // wait on posted callbacks.
        while (!future.isDone && System.currentTimeMillis() < until) Thread.sleep(20)
        assertEquals(true, dm.metaThreadManager.isMetaThreadsEnabled("a@my.com"))
    }

    @Test
    fun folderPagesComeFromTheServerIntoTheDatabaseAndTheList() {
        val dm = CommonDataManager.from(app)
        val repository = dm.repositoryFactory.createFolderMessagesRepository()
        val holder = AccessCallBackHolder(null, null)

        // The server does not know token-a yet, so this first request is refused and reported as a
        // single error event.
        repository.loadEntitiesFromServer(holder, SENT, RequestInitiator.STANDARD, 2, header)
        waitFor(1)
        assertEquals(listOf("error ERROR"), events)

        // The refused token was dropped; the account gets it again, now known to the server.
        mailApi.server.addAccessToken("token-a")
        AccountManager.get(app).setAuthToken(Account("a@my.com", "com.my.mail"), "access_token", "token-a")
        repository.loadEntitiesFromServer(holder, SENT, RequestInitiator.STANDARD, 2, header)
        waitFor(2)
        // This call starts after the two messages already loaded, so the remaining m3 arrives as a
        // page of one.
        repository.loadMoreEntities(holder, SENT, RequestInitiator.MANUAL, 2, 2, header)
        waitFor(3)
        assertEquals(listOf("error ERROR", "loaded 2", "loaded 1"), events)
        assertEquals(listOf("m1", "m2", "m3"), dm.getDao(MailMessage::class.java).queryForAll().map { it.id }.sorted())

        var shown: List<String>? = null
        // Reads only the database, and the lambda is expected to be called with the stored items.
        repository.loadEntitiesLocal(holder, SENT, false, 0) { h: MailItemsHolder<MailMessage> -> shown = h.items.map { it.id } }
        val until = System.currentTimeMillis() + 5_000
        while (shown == null && System.currentTimeMillis() < until) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        // Items are listed newest date first.
        assertEquals(listOf("m3", "m2", "m1"), shown)

        // a transaction category this client doesn't know yet
        store.put("""{"id":"m4","folder":$SENT,"subject":"s4","date":4,"transaction_category":"TRAVEL"}""")
        repository.loadEntitiesFromServer(holder, SENT, RequestInitiator.STANDARD, 2, header)
        waitFor(4)
        // The page still holds two items, so the unknown category does not stop the load.
        assertEquals("loaded 2", events.last())
    }

    companion object {
        /**
         * Sent folder id, used for every message load in this class.
         */
        const val SENT = MailBoxFolder.FOLDER_ID_SENT
    }
}
