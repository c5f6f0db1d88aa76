/*
 * Checks that InsertMailEntitiesDbAction, given the MailDatabase found through Locator, stores a
 * page of mail entities and that a later page for the same ids updates those rows instead of
 * adding copies. The page helper builds one message, one thread with a representation per folder
 * id, and one meta thread, all carrying the same subject, so the second page can be told apart in
 * every table.
 */
package ru.pelraro.data.cmd.database.action

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ru.pelraro.data.dao.MailDatabase
import ru.pelraro.data.entities.MailMessage
import ru.pelraro.data.entities.MailThread
import ru.pelraro.data.entities.MailThreadRepresentation
import ru.pelraro.data.entities.MetaThread
import ru.pelraro.utils.Locator

@RunWith(RobolectricTestRunner::class)
class InsertMailEntitiesDbActionTest {

    /**
     * Subject "bb" sets the message and representation subjects to "bb" and newEmailsCount to 2,
     * its length; each folder id adds one representation.
     */
    private fun page(subject: String, vararg folders: Long) = listOf(
            MailMessage().apply { id = "m1"; accountName = "a"; this.subject = subject },
            MailThread().apply {
                id = "t1"; accountName = "a"
                mailThreadRepresentations = folders.map { f -> MailThreadRepresentation().apply { folderId = f; this.subject = subject } }
            },
            MetaThread().apply { accountName = "a"; folderId = -100; newEmailsCount = subject.length })

    @Test
    fun aLaterPageUpdatesTheStoredRowsAndLinksNewRepresentations() {
        val db = Locator.from(RuntimeEnvironment.getApplication()).locate(MailDatabase::class.java)
        val action = InsertMailEntitiesDbAction(db)
        // The first page has three list items plus one nested representation, and the call is
        // expected to return 4.
        assertEquals(4, action.insertEntities(page("a", 0)))
        action.insertEntities(page("bb", 0, 950))

        // A single m1 row carrying the second subject shows the message was updated, not
        // duplicated.
        assertEquals(listOf("m1 bb"), db.getDao(MailMessage::class.java).queryForAll().map { "${it.id} ${it.subject}" })
        // Folder 0 keeps one representation, now with the new subject, and folder 950 gains one;
        // both point to thread t1.
        assertEquals(listOf("0 t1 bb", "950 t1 bb"), db.getDao(MailThreadRepresentation::class.java).queryForAll()
                .map { "${it.folderId} ${it.mailThread.id} ${it.subject}" }.sorted())
        // One meta thread remains, with newEmailsCount 2 from "bb".
        assertEquals(listOf(2), db.getDao(MetaThread::class.java).queryForAll().map { it.newEmailsCount })
    }
}
