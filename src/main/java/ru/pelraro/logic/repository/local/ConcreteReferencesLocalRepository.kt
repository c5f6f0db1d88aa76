/*
 * Splits a mixed list of mail list items into the items whose runtime class is exactly the
 * configured class and the MetaThread entries. For each MetaThread entry it also records that
 * entry's index in the input list. wrapItems passes the base repository's list to
 * buildItemsHolder. That method returns a MailItemsHolder pairing the matching items with a
 * MetaThreadsPosition built from the meta items, their positions and their count.
 */
package ru.pelraro.logic.repository.local

import android.content.Context
import ru.pelraro.data.entities.MetaThread
import ru.pelraro.logic.content.MailItem
import ru.pelraro.logic.content.MailItemsHolder
import ru.pelraro.logic.content.MailListItem
import ru.pelraro.logic.content.MetaThreadsPosition
import ru.pelraro.logic.content.impl.CommonDataManager

class ConcreteReferencesLocalRepository<T: MailItem<*>>(context: Context, dataManager: CommonDataManager, private val clazz: Class<T>) : BaseReferencesLocalRepository(context, dataManager) {

    override fun wrapItems(items: MutableList<MailListItem<*>?>): Any {
        return this.buildItemsHolder(items);
    }

    @Suppress("UNCHECKED_CAST")
    fun buildItemsHolder(items: List<MailListItem<*>?>): MailItemsHolder<T> {
        val matchingItems = ArrayList<T>()
        val metaItems = ArrayList<MailListItem<*>?>()
        val metaItemsPosition = ArrayList<Int>()
        items.forEachIndexed { position, item ->
            val itemClass = item!!.javaClass
            // The comparison is exact, so subclasses of clazz do not match, and items fitting
            // neither branch are dropped. For example, [T, MetaThread, Other, T] yields two
            // matching items, one meta item and positions [1].
            if (itemClass == this.clazz) {
                matchingItems.add(item as T)
            } else if (item is MetaThread) {
                metaItems.add(item)
                // The recorded position is the index in the full input list, so it counts dropped
                // items too.
                metaItemsPosition.add(position)
            }
        }

        val metaThreadsPosition = MetaThreadsPosition(metaItems, metaItemsPosition, metaItems.size)
        return MailItemsHolder(matchingItems, metaThreadsPosition)
    }
}
