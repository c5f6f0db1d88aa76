package ru.pelraro.logic.repository.strategy.cache

import android.content.Context
import ru.pelraro.logic.content.MailListItem
import ru.pelraro.logic.content.impl.CommonDataManager

/**
 * A folder's list as shown: its threads, or its messages when conversations are off; the same list (and cache) as
 * the folder's threads or messages list, so that what reads those (a thread's screen) finds it.
 */
class MailEntitiesInFolderCacheLoadStrategy(context: Context, dataManager: CommonDataManager, noConversation: Boolean) :
        CacheLoadStrategy<Long, MailListItem<*>>(dataManager, if (noConversation) "folder_messages" else "folder_threads")
