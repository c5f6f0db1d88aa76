/*
 * Defines a folder source whose reload results arrive on foldersChannel as FoldersState snapshots.
 */
package ru.pelraro.ui.folder.interactor

import ru.pelraro.data.entities.MailBoxFolder
import ru.pelraro.march.channel.DataChannel

interface FolderChooserInteractor {
    val foldersChannel: DataChannel<FoldersState>

    fun reload()

    class FoldersState(foldersToCopy: MutableList<out MailBoxFolder>) {

        private val folders: MutableList<MailBoxFolder> = ArrayList()

        // Builds a new MailBoxFolder from each input entry; getFolders hands out this internal
        // list itself, not a copy.
        init {
            foldersToCopy.forEach {
                folders.add(MailBoxFolder(it))
            }
        }

        fun getFolders(): MutableList<MailBoxFolder> {
            return folders
        }
    }
}
