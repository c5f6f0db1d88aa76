/*
 * Serves one kind of mail item, such as a folder's or a thread's messages, from the in-memory
 * cache through a typed cache strategy. The read runs on the strategy's executor and reaches the
 * listener on the main thread, wrapped in a MailItemsHolder.
 */
package ru.pelraro.logic.repository.local

import ru.pelraro.logic.content.AccessCallBackHolder
import ru.pelraro.logic.content.MailItemsHolder
import ru.pelraro.logic.content.impl.AccessorFactory
import ru.pelraro.logic.content.impl.CommonDataManager
import ru.pelraro.logic.repository.MailEntityRepository
import ru.pelraro.logic.repository.strategy.cache.CacheLoadStrategy
import ru.pelraro.mailbox.cmd.Schedulers

/**
 * Loads one kind of mail item from the in-memory cache, pages 0..nextPage, and hands them on the
 * main thread as a holder.
 */
class ConcreteOriginLocalRepository<ID, T>(private val dataManager: CommonDataManager,
                                           private val accessorFactory: AccessorFactory,
                                           private val cacheStrategy: CacheLoadStrategy<ID, T>) :
        MailEntityLocalRepository<ID, MailItemsHolder<T>> {

    override fun loadEntities(accessHolder: AccessCallBackHolder, id: ID, noConversations: Boolean, nextPage: Int,
                              listener: MailEntityRepository.LoadEntitiesListener<MailItemsHolder<T>>) {
        // Same read as the mixed-list repository, pages 0..nextPage at once; only the wrapping of
        // the list differs.
        cacheStrategy.load(accessHolder, id, nextPage)
                .observe(Schedulers.mainThread(), SuccessObserverWrapper { listener.onEntitiesLoaded(MailItemsHolder(it)) })
    }
}
