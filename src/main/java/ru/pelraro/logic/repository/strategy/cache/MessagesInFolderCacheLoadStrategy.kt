package ru.pelraro.logic.repository.strategy.cache

import ru.pelraro.data.entities.MailMessage
import ru.pelraro.logic.content.impl.CommonDataManager

/**
 * The messages of a folder.
 */
class MessagesInFolderCacheLoadStrategy(dataManager: CommonDataManager) :
        CacheLoadStrategy<Long, MailMessage>(dataManager, "folder_messages")
