/*
 * Wires the search view to the interactor: it obtains the interactor by class, subscribes the view
 * to the folder and suggestion channels, and forwards load calls to the interactor.
 */
package ru.pelraro.ui.fragments.mailbox.filter.search

import ru.pelraro.logic.content.DataManager
import ru.pelraro.logic.content.MailFeature
import ru.pelraro.march.interactor.InteractorObtainer
import ru.pelraro.ui.fragments.InteractorAccessor

class SearchMailsPresenter(val view: SearchMailsContract.View,
                           interactorObtainer: InteractorObtainer,
                           accessor: InteractorAccessor,
                           val dataManager: DataManager
) : SearchMailsContract.Presenter {

    /**
     * The lambda builds a new interactor with this presenter's accessor and data manager.
     */
    private val interactor: SearchMailsInteractor = interactorObtainer.obtain(SearchMailsInteractor::class.java) {
        SearchMailsInteractor(accessor, dataManager)
    }

    init {
        interactor.foldersChannel.subscribe {
            view.showFolders(it)
        }
        interactor.suggestionsChannel.subscribe {
            view.showSuggestions(it)
        }
    }

    override fun loadFolders() {
        interactor.requestFolders()
    }

    override fun loadSuggestions() {
        // Suggestions are requested only when the mailbox context permits
        // FORCE_SEARCH_ON_SERVER_TAG; otherwise the view gets none.
        if (dataManager.mailboxContext.canPerform(MailFeature.FORCE_SEARCH_ON_SERVER_TAG)) {
            interactor.requestSearchSuggestions()
        }
    }
}
