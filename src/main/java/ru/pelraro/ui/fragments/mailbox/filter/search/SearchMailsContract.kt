/*
 * Declares the contract for a mail search screen: the presenter loads folders and suggestions, and
 * the view displays them.
 */
package ru.pelraro.ui.fragments.mailbox.filter.search

import ru.pelraro.data.entities.MailBoxFolder

class SearchMailsContract {

    interface View {

        fun showFolders(folders: List<MailBoxFolder>)

        fun showSuggestions(suggestions: SearchSuggestionResult)
    }

    interface Presenter {

        fun loadFolders()

        fun loadSuggestions()
    }

}
