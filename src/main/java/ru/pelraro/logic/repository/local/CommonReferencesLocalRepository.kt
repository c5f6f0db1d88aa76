package ru.pelraro.logic.repository.local

import android.content.Context
import ru.pelraro.logic.content.MailListItem
import ru.pelraro.logic.content.impl.CommonDataManager

/**
 * The reference-table list of a folder as it is: every kind of item in its order.
 */
class CommonReferencesLocalRepository(context: Context, dataManager: CommonDataManager) :
        BaseReferencesLocalRepository(context, dataManager) {

    override fun wrapItems(items: MutableList<MailListItem<*>?>): Any = items.filterNotNull()
}
