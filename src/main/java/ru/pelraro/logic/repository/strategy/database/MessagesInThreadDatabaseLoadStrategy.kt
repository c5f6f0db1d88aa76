/*
 * Reads one page of a thread's messages for the account, newest first, keyed by the thread's
 * string id. It seeds the thread_messages cache entry while that entry is still absent.
 */
package ru.pelraro.logic.repository.strategy.database

import android.content.Context
import com.j256.ormlite.dao.Dao
import com.j256.ormlite.stmt.SelectArg
import ru.pelraro.data.entities.MailMessage
import ru.pelraro.logic.cmd.LoadMailsParams
import ru.pelraro.logic.content.impl.CommonDataManager
import ru.pelraro.logic.repository.strategy.cache.MessagesInThreadCacheLoadStrategy

/**
 * The account's messages of a thread, newest first.
 */
class MessagesInThreadDatabaseLoadStrategy(context: Context) :
        BaseDatabaseLoadStrategy<String, MailMessage>(context, MailMessage::class.java, MailMessage.TABLE_NAME) {

    /**
     * Matches the account as well as the thread id, so only this account's messages of the thread
     * are returned.
     */
    override fun query(dao: Dao<MailMessage, Any>, params: LoadMailsParams<String>): List<MailMessage> =
            dao.queryBuilder().page(params, MailMessage.COL_DATE).where()
                    .eq(MailMessage.COL_ACCOUNT, SelectArg(params.account)).and().eq(MailMessage.COL_THREAD_ID, SelectArg(params.containerId))
                    .query()

    override fun cache(dataManager: CommonDataManager) = MessagesInThreadCacheLoadStrategy(dataManager)
}
