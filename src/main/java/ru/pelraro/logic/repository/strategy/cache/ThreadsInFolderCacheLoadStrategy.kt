package ru.pelraro.logic.repository.strategy.cache

import ru.pelraro.data.entities.MailThreadRepresentation
import ru.pelraro.logic.content.impl.CommonDataManager

/**
 * The threads of a folder.
 */
class ThreadsInFolderCacheLoadStrategy(dataManager: CommonDataManager) :
        CacheLoadStrategy<Long, MailThreadRepresentation>(dataManager, "folder_threads")
