/*
 * Gives one list kind a typed view onto the data manager's shared entitiesCache, keyed by kind,
 * current login and container id. Strategies with the same kind string therefore share one entry.
 * Reads for the UI run as a command on the data manager's executor.
 */
package ru.pelraro.logic.repository.strategy.cache

import ru.pelraro.logic.content.AccessCallBackHolder
import ru.pelraro.logic.content.MailListItem
import ru.pelraro.logic.content.impl.CommonDataManager
import ru.pelraro.mailbox.cmd.Command
import ru.pelraro.mailbox.cmd.ExecutorSelector
import ru.pelraro.mailbox.cmd.ObservableFuture

/**
 * One kind of mail list in the data manager's in-memory cache, keyed by account and container.
 * The database and network strategies of the same kind fill it.
 */
abstract class CacheLoadStrategy<ID, T>(protected val dataManager: CommonDataManager, private val kind: String) {

    protected open fun keyOf(id: ID): String = id.toString()

    /**
     * Kind folder_messages, login L and id 5 give folder_messages/L/5; a null login appears as the
     * text null.
     */
    private fun key(id: ID) = "$kind/${dataManager.currentLogin}/${keyOf(id)}"

    fun items(id: ID): List<T> = dataManager.entitiesCache.get<T>(key(id)) ?: emptyList()

    /**
     * Unlike items, this tells an absent entry from an empty one; the database strategies fill
     * only absent entries.
     */
    fun has(id: ID): Boolean = dataManager.entitiesCache.get<T>(key(id)) != null

    fun put(id: ID, items: List<T>) = dataManager.entitiesCache.put(key(id), items)

    fun append(id: ID, items: List<T>) = dataManager.entitiesCache.append(key(id), items)

    fun putFirstPage(id: ID, items: List<MailListItem<*>>, receivedAt: Long, replace: Boolean) =
            dataManager.entitiesCache.putFirstPage(key(id), items, receivedAt, replace)

    /** Pages 0..page of the list. */
    open fun load(holder: AccessCallBackHolder, id: ID, page: Int): ObservableFuture<List<T>> {
        // Page 1 reads at most 2 * PAGE_SIZE rows; take gives fewer when fewer are cached.
        val limit = (page + 1) * CommonDataManager.PAGE_SIZE
        return ReadCommand { items(id).take(limit) }.execute(dataManager.executorSelector)
    }

    open fun count(holder: AccessCallBackHolder, id: ID): Int = items(id).size

    private class ReadCommand<T>(private val read: () -> List<T>) : Command<Unit?, List<T>>(null) {
        override fun onExecute(selector: ExecutorSelector): List<T> = read()
    }
}
