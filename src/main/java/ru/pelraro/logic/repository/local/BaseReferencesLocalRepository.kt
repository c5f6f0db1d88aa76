/*
 * Reads a folder's reference-table rows from the database through the request arbiter. It passes
 * them to the listener on the main thread, reshaped by a subclass's wrapItems. Each load reads
 * from the top, so a higher page number rereads all earlier pages in one command rather than
 * fetching only the next one.
 */
package ru.pelraro.logic.repository.local

import android.content.Context
import ru.pelraro.arbiter.RequestArbiter
import ru.pelraro.data.cmd.database.SelectReferencedItemsCommand
import ru.pelraro.logic.content.AccessCallBackHolder
import ru.pelraro.logic.content.MailListItem
import ru.pelraro.logic.content.impl.CommonDataManager
import ru.pelraro.logic.repository.MailEntityRepository
import ru.pelraro.mailbox.cmd.Schedulers
import ru.pelraro.utils.Locator

/**
 * Loads a folder's list through the reference table (the entities at their positions), straight
 * from the database, and hands what wrapItems makes of it.
 */
abstract class BaseReferencesLocalRepository(private val context: Context,
                                             private val dataManager: CommonDataManager) :
        MailEntityLocalRepository<Long, Any> {

    abstract fun wrapItems(items: MutableList<MailListItem<*>?>): Any

    override fun loadEntities(accessHolder: AccessCallBackHolder, id: Long, noConversations: Boolean, nextPage: Int,
                              listener: MailEntityRepository.LoadEntitiesListener<Any>) {
        // Rows to read from offset 0: with nextPage 2 this is three pages' worth, 3 * PAGE_SIZE.
        val limit = (nextPage + 1) * CommonDataManager.PAGE_SIZE
        SelectReferencedItemsCommand(context, dataManager.currentLogin ?: "", id, 0, limit)
                .execute(Locator.from(context).locate(RequestArbiter::class.java))
                .observe(Schedulers.mainThread(), SuccessObserverWrapper {
                    // toMutableList gives wrapItems its own mutable copy, with the nullable
                    // element type its signature takes.
                    listener.onEntitiesLoaded(wrapItems(it.list.toMutableList<MailListItem<*>?>()))
                })
    }
}
