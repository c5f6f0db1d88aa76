/*
 * Contract between the folder chooser presenter, its view that shows and highlights folders, and
 * an analytics sink for load and selection events.
 */
package ru.pelraro.ui.folder.presenter

import ru.pelraro.logic.content.MailBoxFolderEntry

interface FolderChooserPresenter {

    fun refresh()

    fun selectFolder(id: Long)

    interface View {

        fun showFolders(folders: List<MailBoxFolderEntry>)

        fun highlightFolder(id: Long)

    }

    interface Analytics {

        fun trackFoldersLoaded()

        fun trackFolderSelected(nullableId: Long?)

        fun trackMetaFolderSelected(nullableId: Long)

    }
}
