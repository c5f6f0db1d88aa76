package ru.pelraro.logic.repository.strategy.cache

import java.util.concurrent.ConcurrentHashMap

/**
 * The mail lists last loaded, in memory, by list key.
 */
class MailEntitiesCache {
    private val lists = ConcurrentHashMap<String, List<Any?>>()

    @Suppress("UNCHECKED_CAST")
    fun <T> get(key: String): List<T>? = lists[key] as List<T>?

    fun put(key: String, items: List<*>) {
        lists[key] = ArrayList(items)
    }

    fun append(key: String, items: List<*>) {
        lists.merge(key, ArrayList(items)) { old, new -> old + new }
    }

    /** Drops the items (deleted from the database) from every list. */
    fun removeAll(items: Collection<*>) = lists.replaceAll { _, list -> list.filter { it !in items } }

    fun clear() = lists.clear()
}
