/*
 * Checks the folder chooser presenter against the app's data manager. refresh shows only folders
 * of accounts on the device, a change notification re-reads them, and choosing a folder reports to
 * analytics and highlights it. The view and analytics are recording objects, so the test compares
 * the last list shown and the ordered list of calls.
 */
package ru.pelraro.ui.folder

import android.accounts.Account
import android.accounts.AccountManager
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.pelraro.data.entities.MailBoxFolder
import ru.pelraro.logic.content.MailBoxFolderEntry
import ru.pelraro.logic.content.MailBoxFolderEntryImpl
import ru.pelraro.logic.content.impl.CommonDataManager
import ru.pelraro.screenInteractors
import ru.pelraro.ui.folder.presenter.FolderChooserPresenter
import ru.pelraro.ui.folder.presenter.FolderChooserPresenterImpl

@RunWith(RobolectricTestRunner::class)
class FolderChooserTest {

    @Test
    fun listsTheAccountsFoldersAndPicksOne() {
        val app = RuntimeEnvironment.getApplication()
        // Only the first account is on the device, so the folder stored under the second account
        // must not be shown.
        shadowOf(AccountManager.get(app)).addAccount(Account("a@my.com", "com.my.mail"))
        val dm = CommonDataManager.from(app)
        dm.updateFolder(MailBoxFolder(0, "a@my.com", "Inbox").apply { messagesCount = 5; unreadCount = 2 })
        dm.updateFolder(MailBoxFolder(7, "b@my.com", "Other account"))
        val factory = screenInteractors().second

        val seen = mutableListOf<String>()
        val shown = mutableListOf<List<MailBoxFolderEntry>>()
        val presenter = FolderChooserPresenterImpl(factory, object : FolderChooserPresenter.View {
            override fun showFolders(folders: List<MailBoxFolderEntry>) { shown += folders }
            override fun highlightFolder(id: Long) { seen += "highlight $id" }
        }, object : FolderChooserPresenter.Analytics {
            override fun trackFoldersLoaded() { seen += "loaded" }
            override fun trackFolderSelected(nullableId: Long?) { seen += "selected $nullableId" }
            override fun trackMetaFolderSelected(nullableId: Long) { seen += "meta $nullableId" }
        })
        presenter.refresh()
        shadowOf(Looper.getMainLooper()).idle()
        // The inbox entry carries id 0, its name and the counts 5 and 2 given to the stored
        // folder.
        assertEquals(listOf(MailBoxFolderEntryImpl(0, "Inbox", false, 5, false, 2)), shown.last())

        // A new folder of the account shows once the folders change.
        dm.updateFolder(MailBoxFolder(-101, "a@my.com", "Newsletters"))
        // Notifying a change on the folders URI makes the presenter load again, which records a
        // second "loaded".
        dm.notifyChange(android.net.Uri.parse("content://folders"))
        shadowOf(Looper.getMainLooper()).idle()
        // The new folder with id -101 is listed after the inbox.
        assertEquals(listOf(0L, -101L), shown.last().map { it.id })
        presenter.selectFolder(-101)
        // Choosing -101 records, in this order, the selection, the meta-folder report and then the
        // highlight.
        assertEquals(listOf("loaded", "loaded", "selected -101", "meta -101", "highlight -101"), seen)
    }
}
