/*
 * The fragment sets up its presenter when the view is created and hands it folder and suggestion
 * loads. The presenter answers through showFolders and showSuggestions. folderIds is kept index
 * for index with the spinner's entries, so a selected position can be turned back into a folder id
 * when the search runs. A search reads the query and folder from the views, may store the query as
 * a recent search, and then asks the hosting SlideStackActivity to show a list built for that
 * search.
 */
package ru.pelraro.ui.fragments.mailbox.filter.search

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.Spinner
import androidx.fragment.app.Fragment
import com.my.mail.R
import ru.pelraro.data.entities.MailBoxFolder
import ru.pelraro.data.entities.MailboxSearch
import ru.pelraro.data.entities.RecentMailboxSearch
import ru.pelraro.logic.content.impl.CommonDataManager
import ru.pelraro.march.interactor.InteractorObtainers
import ru.pelraro.ui.BaseMailActivity
import ru.pelraro.ui.SlideStackActivity
import ru.pelraro.ui.fragments.mailbox.HeadersAccessorFragment

/**
 * The mail screen's search: the query, with the account's recent searches and people as suggestions, and the folder
 * to search in (all, or a system folder). A search is kept as a recent one, and the screen lists its results.
 */
class SearchMailsFragment : Fragment(), SearchMailsContract.View {

    private lateinit var presenter: SearchMailsContract.Presenter
    /**
     * Parallel to the spinner: index 0 is ALL_FOLDERS, and each later index holds the id of the
     * folder at that position. Starting with ALL_FOLDERS alone lets a search run before any
     * folders arrive.
     */
    private var folderIds = listOf(ALL_FOLDERS)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.search_mails, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The presenter must exist before the listeners and loadFilter below, since they call it.
        // The host activity must be a BaseMailActivity or the cast fails.
        presenter = SearchMailsPresenter(this, InteractorObtainers.with(this),
            (requireActivity() as BaseMailActivity).interactorAccessor, CommonDataManager.from(requireContext()))
        // Until the presenter delivers folders, the spinner offers only the all folders entry,
        // matching folderIds.
        showFolders(emptyList())
        view.findViewById<AutoCompleteTextView>(R.id.search_query).run {
            // Each time the field gains focus, folders and suggestions are loaded again, so they
            // follow the account as it is then.
            setOnFocusChangeListener { _, focused -> if (focused) loadFilter() }
            // The listener consumes only the search action. It returns false for other actions, so
            // they keep their default handling.
            setOnEditorActionListener { _, action, _ -> (action == EditorInfo.IME_ACTION_SEARCH).also { if (it) search() } }
        }
        loadFilter()
    }

    /** The folders and suggestions of the account as they are now. */
    private fun loadFilter() {
        presenter.loadFolders()
        presenter.loadSuggestions()
    }

    private fun search() {
        val query = requireView().findViewById<AutoCompleteTextView>(R.id.search_query).text.toString().trim()
        // selectedItemPosition is -1 when nothing is selected. coerceAtLeast(0) then picks index
        // 0, which is ALL_FOLDERS.
        val folderId = folderIds[requireView().findViewById<Spinner>(R.id.search_folder).selectedItemPosition.coerceAtLeast(0)]
        val dataManager = CommonDataManager.from(requireContext())
        // A blank query is still searched, with the empty string, but is not stored as a recent
        // search.
        if (query.isNotEmpty()) {
            dataManager.saveRecentSearch(RecentMailboxSearch(dataManager.currentLogin, query, System.currentTimeMillis()))
            // Suggestions are loaded again so the search just stored can appear among them.
            presenter.loadSuggestions()
        }
        (requireActivity() as SlideStackActivity).showList(HeadersAccessorFragment.forSearch(MailboxSearch(query, folderId, false)))
    }

    override fun showFolders(folders: List<MailBoxFolder>) {
        val spinner = requireView().findViewById<Spinner>(R.id.search_folder)
        // The selection is remembered by folder id, not by position, so a changed list keeps the
        // same folder. For example, with ids [-1, 5, 9] and 9 picked, a new list [-1, 9] selects
        // position 1.
        val picked = folderIds.getOrNull(spinner.selectedItemPosition)
        folderIds = listOf(ALL_FOLDERS) + folders.map { it.id }
        spinner.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_dropdown_item,
            listOf(getString(R.string.search_mails_all_folders)) + folders.map { it.name })
        // If the picked folder is no longer listed, or nothing was picked, indexOf gives -1 and
        // the spinner falls back to all folders.
        spinner.setSelection(folderIds.indexOf(picked).coerceAtLeast(0))
    }

    override fun showSuggestions(suggestions: SearchSuggestionResult) {
        // The dropdown lists the recent queries first, then the people's emails. Each call
        // replaces the adapter.
        requireView().findViewById<AutoCompleteTextView>(R.id.search_query).setAdapter(ArrayAdapter(requireContext(),
            android.R.layout.simple_dropdown_item_1line, suggestions.recent.map { it.query } + suggestions.people.map { it.email }))
    }

    private companion object {
        /**
         * This value goes into MailboxSearch as the folder id when all folders are searched.
         */
        const val ALL_FOLDERS = -1L
    }
}
