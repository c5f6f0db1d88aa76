package ru.pelraro.logic.repository.strategy.cache

import ru.pelraro.data.entities.MailMessage
import ru.pelraro.logic.content.impl.CommonDataManager

/**
 * The messages of a thread.
 */
class MessagesInThreadCacheLoadStrategy(dataManager: CommonDataManager) :
        CacheLoadStrategy<String, MailMessage>(dataManager, "thread_messages")
