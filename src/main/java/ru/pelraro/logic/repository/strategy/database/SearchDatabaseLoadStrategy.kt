/*
 * Searches the account's stored messages for the query text, newest first. It seeds the search
 * cache entry with what it read while that entry is absent.
 */
package ru.pelraro.logic.repository.strategy.database

import android.content.Context
import com.j256.ormlite.dao.Dao
import com.j256.ormlite.stmt.SelectArg
import ru.pelraro.data.entities.MailMessage
import ru.pelraro.data.entities.MailboxSearch
import ru.pelraro.logic.cmd.LoadMailsParams
import ru.pelraro.logic.content.impl.CommonDataManager
import ru.pelraro.logic.repository.strategy.cache.SearchCacheLoadStrategy

/**
 * The account's messages whose subject, sender or snippet holds the query, newest first.
 */
class SearchDatabaseLoadStrategy(context: Context, private val dataManager: CommonDataManager) :
        BaseDatabaseLoadStrategy<MailboxSearch, MailMessage>(context, MailMessage::class.java, MailMessage.TABLE_NAME) {

    override fun query(dao: Dao<MailMessage, Any>, params: LoadMailsParams<MailboxSearch>): List<MailMessage> {
        val search = params.containerId
        // The surrounding % lets LIKE match the query anywhere: query inv gives %inv%, which
        // matches the subject invoice.
        val pattern = "%${search.query}%"
        // The account condition is joined by AND to an OR over subject, sender and snippet.
        val where = dao.queryBuilder().page(params, MailMessage.COL_DATE).where()
        where.and(where.eq(MailMessage.COL_ACCOUNT, SelectArg(params.account)),
                where.or(where.like("subject", SelectArg(pattern)), where.like("from_addr", SelectArg(pattern)),
                        where.like("snippet", SelectArg(pattern))))
        // Unread-only searches add a further AND on the unread column.
        if (search.isUnreadOnly) {
            where.and().eq("unread", SelectArg(true))
        }
        return where.query()
    }

    override fun cache(dataManager: CommonDataManager) = SearchCacheLoadStrategy(dataManager)
}
