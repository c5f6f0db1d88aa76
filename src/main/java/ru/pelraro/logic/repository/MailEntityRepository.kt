package ru.pelraro.logic.repository

import ru.pelraro.data.cmd.server.RequestInitiator
import ru.pelraro.logic.content.AccessCallBackHolder
import ru.pelraro.logic.content.AccessibilityException
import ru.pelraro.logic.content.DataManager

/**
 * Loads one kind of mail list (keyed by ID, delivered as R): from what the device holds, from the
 * server (the first page again) and further pages.
 */
interface MailEntityRepository<ID, R> {

    @Throws(AccessibilityException::class)
    fun loadEntitiesLocal(accessHolder: AccessCallBackHolder, id: ID, noConversations: Boolean, nextPage: Int,
                          listener: LoadEntitiesListener<R>)

    @Throws(AccessibilityException::class)
    fun loadEntitiesFromServer(accessHolder: AccessCallBackHolder, id: ID, requestInitiator: RequestInitiator,
                               pageSize: Int, callback: DataManager.Callback<DataManager.HeaderEventListener>)

    @Throws(AccessibilityException::class)
    fun loadMoreEntities(accessHolder: AccessCallBackHolder, id: ID, requestInitiator: RequestInitiator,
                         nextOffset: Int, pageSize: Int, callback: DataManager.Callback<DataManager.HeaderEventListener>)

    /** The tables whose changes make the list stale. */
    fun getDatabaseKeys(): Array<String>

    fun interface LoadEntitiesListener<in R> {
        fun onEntitiesLoaded(entities: R)
    }
}
