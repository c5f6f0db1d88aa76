/*
 * Runs a subclass's ORMLite query for one page of a list inside a SelectMailItemsCommand. Once the
 * rows are back, it seeds the list's cache entry with them. It seeds only while the entry is
 * absent, so the database never overwrites rows already put by a server sync or an earlier read.
 */
package ru.pelraro.logic.repository.strategy.database

import android.content.Context
import com.j256.ormlite.dao.Dao
import com.j256.ormlite.stmt.QueryBuilder
import com.j256.ormlite.stmt.SelectArg
import ru.pelraro.data.cmd.database.AsyncDbHandler
import ru.pelraro.data.cmd.database.DatabaseCommandBase
import ru.pelraro.data.cmd.database.SelectMailItemsCommand
import ru.pelraro.data.entities.MailThread
import ru.pelraro.data.entities.MailThreadRepresentation
import ru.pelraro.logic.cmd.LoadMailsParams
import ru.pelraro.logic.content.impl.CommonDataManager
import ru.pelraro.logic.repository.strategy.cache.CacheLoadStrategy
import ru.pelraro.mailbox.cmd.Command

/**
 * Reads a page of T with a query and, when the list's cache holds nothing yet, fills it with what
 * was read (a page from the server replaces it later).
 */
abstract class BaseDatabaseLoadStrategy<ID, T>(protected val context: Context,
                                               private val entityClass: Class<T>,
                                               private vararg val keys: String) : DatabaseLoadStrategy<ID> {

    protected abstract fun query(dao: Dao<T, Any>, params: LoadMailsParams<ID>): List<T>

    protected abstract fun cache(dataManager: CommonDataManager): CacheLoadStrategy<ID, in T>

    override fun createDatabaseCommand(params: LoadMailsParams<ID>): Command<*, *> =
            SelectMailItemsCommand(context, entityClass, params) { dao, p -> query(dao, p) }

    @Suppress("UNCHECKED_CAST")
    override fun onLoadedFromDatabase(params: LoadMailsParams<ID>, response: AsyncDbHandler.CommonResponse<*, *>) {
        // The subclass may return a cache typed for a supertype of T; the cast lets the rows read
        // be put into it.
        val cache = cache(CommonDataManager.from(context)) as CacheLoadStrategy<ID, T>
        if (!cache.has(params.containerId)) {
            cache.put(params.containerId, response.items as List<T>)
        }
    }

    /**
     * Hands out a fresh copy, so callers can't change the stored keys.
     */
    override fun getKeys(): Array<String> = arrayOf(*keys)

    /**
     * Sorts newest first by dateColumn, then skips offset and takes limit: offset 20 and limit 20
     * give the 21st to 40th newest rows.
     */
    protected fun <X> QueryBuilder<X, Any>.page(params: LoadMailsParams<*>, dateColumn: String): QueryBuilder<X, Any> =
            orderBy(dateColumn, false).offset(params.offset.toLong()).limit(params.limit.toLong())

    /** The representations in a folder of the account's threads, newest first. */
    protected fun queryRepresentations(dao: Dao<MailThreadRepresentation, Any>, params: LoadMailsParams<Long>): List<MailThreadRepresentation> {
        // The account's threads, used below to keep only this account's representations in the
        // folder.
        val threads = DatabaseCommandBase.accountThreads(CommonDataManager.from(context).getDao(MailThread::class.java), params.account)
        return dao.queryBuilder().page(params, MailThreadRepresentation.COL_DATE).where()
                .eq(MailThreadRepresentation.COL_FOLDER_ID, SelectArg(params.containerId))
                .and().`in`(MailThreadRepresentation.COL_THREAD, threads).query()
    }
}
