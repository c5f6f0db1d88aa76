package ru.pelraro.logic.repository.strategy.cache

import ru.pelraro.data.entities.MailMessage
import ru.pelraro.data.entities.MailboxSearch
import ru.pelraro.logic.content.impl.CommonDataManager

/**
 * The messages a search found, by query, folder and the unread flag.
 */
class SearchCacheLoadStrategy(dataManager: CommonDataManager) :
        CacheLoadStrategy<MailboxSearch, MailMessage>(dataManager, "search")
