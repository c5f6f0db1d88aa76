/*
 * Fetches system folders and search suggestions from the data manager and sends each result on its
 * own channel. Both requests run inside the accessor's runWithAccess callback, which supplies the
 * holder the data manager needs. Callers get nothing back directly; results reach only the channel
 * subscribers.
 */
package ru.pelraro.ui.fragments.mailbox.filter.search

import ru.pelraro.data.entities.MailBoxFolder
import ru.pelraro.data.entities.RecentMailboxSearch
import ru.pelraro.logic.content.DataManager
import ru.pelraro.march.interactor.Interactor
import ru.pelraro.ui.fragments.InteractorAccessor
import ru.pelraro.ui.fragments.mailbox.PeopleSearchSuggestion

class SearchMailsInteractor(
        private val accessor: InteractorAccessor,
        val dataManager: DataManager) : Interactor() {

    val foldersChannel = channelFactory.createStateChannel<List<MailBoxFolder>>()
    val suggestionsChannel = channelFactory.createStateChannel<SearchSuggestionResult>()

    fun requestFolders() {
        accessor.runWithAccess { holder ->
            val realFolders = dataManager.getSystemFolders(holder)
            foldersChannel.send(realFolders)
        }
    }

    fun requestSearchSuggestions() {
        accessor.runWithAccess { holder ->
            dataManager.loadSearchSuggestions(holder, object : DataManager.GetSearchSuggestionsListener {

                // No value is sent when there are no suggestions, so subscribers get no update in
                // that case.
                override fun onSuggestionsEmpty() {
                    // ignore
                }

                // The people and recent lists are wrapped together so subscribers get both in a
                // single value.
                override fun onSuggestionsLoaded(peopleSuggestions: MutableList<PeopleSearchSuggestion>, recentSuggestions: MutableList<RecentMailboxSearch>) {
                    suggestionsChannel.send(SearchSuggestionResult(peopleSuggestions, recentSuggestions))
                }
            })
        }
    }

}
