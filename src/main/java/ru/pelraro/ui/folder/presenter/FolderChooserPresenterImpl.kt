/*
 * Connects the folder interactor to the view: every FoldersState posted on the channel is turned
 * into entries, tracked and shown, while selecting a folder is tracked and then highlighted.
 */
package ru.pelraro.ui.folder.presenter

import ru.pelraro.data.entities.MailBoxFolder
import ru.pelraro.interactor.InteractorFactory
import ru.pelraro.logic.content.MailBoxFolderEntry
import ru.pelraro.logic.content.MailBoxFolderEntryImpl
import ru.pelraro.ui.folder.interactor.FolderChooserInteractor

class FolderChooserPresenterImpl(
        interactorFactory: InteractorFactory, private val view: FolderChooserPresenter.View, private val analytics: FolderChooserPresenter.Analytics) : FolderChooserPresenter {

    private val interactor: FolderChooserInteractor

    init {
        interactor = interactorFactory.createFolderChooserInteractor()
        // Because observation starts at construction, every later reload, content change or
        // context change reaches the view with no further calls.
        interactor.foldersChannel.observe { this.onFoldersLoaded(it.getFolders()) }
    }

    override fun refresh() {
        interactor.reload()
    }

    override fun selectFolder(id: Long) {
        // Every selection is tracked; a meta folder id is also tracked as a meta selection before
        // the highlight.
        analytics.trackFolderSelected(id)
        if (MailBoxFolder.isMetaFolder(id)) {
            analytics.trackMetaFolderSelected(id)
        }
        view.highlightFolder(id)
    }

    fun onFoldersLoaded(folders: List<MailBoxFolder>) {
        val allFolders = toEntries(folders)
        analytics.trackFoldersLoaded()
        view.showFolders(allFolders)
    }

    fun toEntries(allFolders: List<MailBoxFolder>): List<MailBoxFolderEntry> {
        val entries = ArrayList<MailBoxFolderEntry>()
        for (entry in allFolders) {
            // Maps each folder into an entry field by field; an empty input ends up as an empty
            // list shown by the view.
            entries.add(MailBoxFolderEntryImpl(entry.getId(), entry.getName(),
                    entry.isSubFolder, entry.getMessagesCount(), entry.isAccessRestricted, entry.unreadMessagesCount))
        }
        return entries
    }
}
