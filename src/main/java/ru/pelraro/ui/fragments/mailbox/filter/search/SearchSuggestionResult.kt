package ru.pelraro.ui.fragments.mailbox.filter.search

import ru.pelraro.data.entities.RecentMailboxSearch
import ru.pelraro.ui.fragments.mailbox.PeopleSearchSuggestion

/**
 * What the search screen proposes: people and the account's recent searches.
 */
data class SearchSuggestionResult(val people: List<PeopleSearchSuggestion>, val recent: List<RecentMailboxSearch>)
