package ru.pelraro.logic.repository.strategy.cache

import ru.pelraro.logic.content.MailListItem
import java.util.concurrent.ConcurrentHashMap

/**
 * The mail lists last loaded, in memory, by list key.
 */
class MailEntitiesCache {
    private val lists = ConcurrentHashMap<String, List<Any?>>()
    private val firstPagesReceivedAt = ConcurrentHashMap<String, Long>()

    @Suppress("UNCHECKED_CAST")
    fun <T> get(key: String): List<T>? = lists[key] as List<T>?

    fun put(key: String, items: List<*>) {
        lists[key] = ArrayList(items)
    }

    /** Adds the rows that the list doesn't hold yet after it. */
    fun append(key: String, items: List<*>) {
        lists.merge(key, ArrayList(items)) { old, new -> old.mapTo(HashSet(), ::id).let { held -> old + new.filter { id(it) !in held } } }
    }

    /**
     * Puts a first page received at [receivedAt]: with [replace] the page is the list, else it leads it and the old rows
     * below its span (after the last one that it also holds) follow. A page received before the one last put leaves the
     * list as it is.
     */
    fun putFirstPage(key: String, items: List<MailListItem<*>>, receivedAt: Long, replace: Boolean) {
        lists.compute(key) { _, old ->
            if (receivedAt < (firstPagesReceivedAt[key] ?: Long.MIN_VALUE)) return@compute old
            firstPagesReceivedAt[key] = receivedAt
            val ids = items.mapTo(HashSet(), ::id)
            val rest = old.orEmpty()
            items + if (replace) emptyList() else rest.drop(rest.indexOfLast { id(it) in ids } + 1)
        }
    }

    private fun id(item: Any?) = (item as MailListItem<*>).id

    /** Drops the items (deleted from the database) from every list. */
    fun removeAll(items: Collection<*>) = lists.replaceAll { _, list -> list.filter { it !in items } }

    fun clear() = lists.clear()
}
