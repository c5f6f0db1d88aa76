/*
 * Serves a folder's mixed list of messages and threads from the in-memory cache, with no database
 * or network read here. The cache strategy runs the read on its executor, and the result comes
 * back to the listener on the main thread.
 */
package ru.pelraro.logic.repository.local

import ru.pelraro.logic.content.AccessCallBackHolder
import ru.pelraro.logic.content.MailListItem
import ru.pelraro.logic.content.impl.AccessorFactory
import ru.pelraro.logic.content.impl.CommonDataManager
import ru.pelraro.logic.repository.MailEntityRepository
import ru.pelraro.logic.repository.strategy.cache.CacheLoadStrategy
import ru.pelraro.mailbox.cmd.Schedulers

/**
 * Loads a folder's mixed list (messages, threads) from the in-memory cache, pages 0..nextPage.
 */
class CommonOriginLocalRepository(private val dataManager: CommonDataManager,
                                  private val accessorFactory: AccessorFactory,
                                  private val cacheStrategy: CacheLoadStrategy<Long, MailListItem<*>>) :
        MailEntityLocalRepository<Long, List<MailListItem<*>>> {

    override fun loadEntities(accessHolder: AccessCallBackHolder, id: Long, noConversations: Boolean, nextPage: Int,
                              listener: MailEntityRepository.LoadEntitiesListener<List<MailListItem<*>>>) {
        // The cache read returns pages 0..nextPage as one list, so the listener gets the whole
        // list shown so far, not just the new page.
        cacheStrategy.load(accessHolder, id, nextPage)
                .observe(Schedulers.mainThread(), SuccessObserverWrapper { listener.onEntitiesLoaded(it) })
    }
}
