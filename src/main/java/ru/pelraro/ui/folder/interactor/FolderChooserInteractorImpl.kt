/*
 * Loads the mailbox folder list and publishes it as a FoldersState on a state channel. An explicit
 * reload, a content change for the types from getContentTypes, and a mailbox context change all
 * lead to the same load. The registrations made in onCreate are undone in onDestroy.
 */
package ru.pelraro.ui.folder.interactor

import ru.pelraro.data.dao.ContentObserver
import ru.pelraro.data.entities.MailBoxFolder
import ru.pelraro.logic.content.DataManager
import ru.pelraro.logic.content.MailboxContext
import ru.pelraro.march.channel.DataChannel
import ru.pelraro.march.interactor.Interactor
import ru.pelraro.ui.fragments.InteractorAccessor

class FolderChooserInteractorImpl(private val dataManager: DataManager,
                                  private val accessor: InteractorAccessor) : Interactor(), ContentObserver, DataManager.ContextChangedListener, FolderChooserInteractor {

    private val _foldersChannel: DataChannel<FolderChooserInteractor.FoldersState> = channelFactory.createStateChannel()

    override val foldersChannel: DataChannel<FolderChooserInteractor.FoldersState>
        get() = _foldersChannel

    override fun onCreate() {
        dataManager.addContextListener(this)
        dataManager.registerObserver(this)
    }

    override fun onDestroy() {
        dataManager.removeContextListener(this)
        dataManager.unregisterObserver(this)
    }

    override fun reload() {
        loadFolders()
    }

    override fun onContentChanged() {
        loadFolders()
    }

    /**
     * Account, folder and message content types; a change to any of them reloads the folders.
     */
    override fun getContentTypes(): Array<String> {
        return arrayOf("vnd.android.cursor.item/vnd.com.my.mailbox.content.accounts", "vnd.android.cursor.dir/vnd.com.my.mailbox.content.accounts",
                MailBoxFolder.CONTENT_ITEM_TYPE, MailBoxFolder.CONTENT_TYPE, "vnd.android.cursor.dir/vnd.com.my.mailbox.content.mail_message")
    }

    override fun onContextChanged(context: MailboxContext?) {
        loadFolders()
    }

    private fun loadFolders() {
        // The folder read runs through the accessor, which supplies the callback holder passed to
        // getFolders; each completed load posts a new state.
        accessor.runWithAccess {
            val myFolders = dataManager.getFolders(it)
            _foldersChannel.post(FolderChooserInteractor.FoldersState(myFolders))
        }
    }

}
