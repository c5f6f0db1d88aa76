/*
 * Shows the current account's folders in a single-choice list driven by a folder chooser
 * presenter, and makes a tapped folder current. The presenter fills the list through showFolders,
 * which keeps the folder entries parallel to the adapter's labels so that a row position maps back
 * to a folder id. It marks a folder through highlightFolder, whose id is remembered so that a
 * reload checks the same folder again. A tap tells the presenter, sets the data manager's current
 * folder, and hides the parent bottom drawer if the parent is one.
 */
package ru.pelraro.ui.fragments.mailbox

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import com.my.mail.R
import ru.pelraro.accessevent.ExtendedAccessorComponent
import ru.pelraro.logic.content.MailBoxFolderEntry
import ru.pelraro.logic.content.impl.CommonDataManager
import ru.pelraro.ui.bottomdrawer.BottomDrawerFragment
import ru.pelraro.ui.folder.presenter.FolderChooserPresenter
import ru.pelraro.ui.fragments.AbstractDialogAccessFragment
import ru.pelraro.util.log.Log

/**
 * The folders list of the current account, shown in the folders drawer; a tapped folder is highlighted
 * and becomes the current folder, whose list the mail screen shows.
 */
class FoldersFragment : AbstractDialogAccessFragment(), FolderChooserPresenter.View {

    private lateinit var presenter: FolderChooserPresenter
    private lateinit var adapter: ArrayAdapter<String>
    /**
     * Kept in the same order as the adapter's labels, since the click listener looks up
     * folders[position].
     */
    private var folders: List<MailBoxFolderEntry> = emptyList()
    /**
     * Stays null until highlightFolder is first called; after that, showFolders reapplies it on
     * each reload.
     */
    private var highlightedId: Long? = null
    private var list: ListView? = null

    fun getExtendedAccessorComponent(): ExtendedAccessorComponent = accessorComponent

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created in onCreate so it outlives the view; each list set up in onViewCreated reuses
        // it.
        adapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_activated_1)
        presenter = presenterFactory.createFolderChooserPresenter(this, LoggingAnalytics)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.folders_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        list = view.findViewById<ListView>(R.id.folders_list).apply {
            choiceMode = ListView.CHOICE_MODE_SINGLE
            adapter = this@FoldersFragment.adapter
            setOnItemClickListener { _, _, position, _ -> onFolderClicked(folders[position].id) }
        }
        presenter.refresh()
    }

    /** The picked folder becomes the mail screen's: the current context's, and the drawer closes. */
    private fun onFolderClicked(id: Long) {
        // The presenter hears of the choice first, and then the data manager's current folder is
        // set to the same id.
        presenter.selectFolder(id)
        CommonDataManager.from(requireContext()).setCurrentFolder(id)
        (parentFragment as? BottomDrawerFragment)?.hideDrawer()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // With list null, a highlightFolder call after the view is gone only records the id.
        list = null
    }

    override fun showFolders(folders: List<MailBoxFolderEntry>) {
        this.folders = folders
        adapter.clear()
        adapter.addAll(folders.map {
            // A folder with unread mail, say 3, gets the folders_drawer_unread label built from
            // its name and 3; otherwise the label is its name, or empty when the name is null.
            if (it.unreadMessagesCount > 0) getString(R.string.folders_drawer_unread, it.name, it.unreadMessagesCount)
            else it.name.orEmpty()
        })
        // The labels were just replaced, so the remembered folder is checked again at its possibly
        // new position.
        highlightedId?.let { highlightFolder(it) }
    }

    override fun highlightFolder(id: Long) {
        highlightedId = id
        val position = folders.indexOfFirst { it.id == id }
        // An id not in the current list is still remembered, but nothing is checked until a list
        // containing it arrives.
        if (position >= 0) {
            list?.setItemChecked(position, true)
        }
    }

    /**
     * Reports the presenter's analytics events only as debug log lines.
     */
    private object LoggingAnalytics : FolderChooserPresenter.Analytics {
        private val LOG = Log.getLog(FoldersFragment::class.java)

        override fun trackFoldersLoaded() = LOG.d("folders loaded")

        override fun trackFolderSelected(nullableId: Long?) = LOG.d("folder selected: $nullableId")

        override fun trackMetaFolderSelected(nullableId: Long) = LOG.d("meta folder selected: $nullableId")
    }
}
