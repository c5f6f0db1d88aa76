/*
 * Reads one page of a folder's thread representations for the account, newest first, and seeds the
 * folder_threads cache entry. MailThread is among the keys because the query also reads that table
 * to find the account's threads.
 */
package ru.pelraro.logic.repository.strategy.database

import android.content.Context
import com.j256.ormlite.dao.Dao
import ru.pelraro.data.entities.MailThread
import ru.pelraro.data.entities.MailThreadRepresentation
import ru.pelraro.logic.cmd.LoadMailsParams
import ru.pelraro.logic.content.impl.CommonDataManager
import ru.pelraro.logic.repository.strategy.cache.ThreadsInFolderCacheLoadStrategy

/**
 * The account's threads in a folder, newest first.
 */
class ThreadsInFolderDatabaseLoadStrategy(context: Context) :
        BaseDatabaseLoadStrategy<Long, MailThreadRepresentation>(context, MailThreadRepresentation::class.java,
                MailThreadRepresentation.TABLE_NAME, MailThread.TABLE_NAME) {

    override fun query(dao: Dao<MailThreadRepresentation, Any>, params: LoadMailsParams<Long>) =
            queryRepresentations(dao, params)

    override fun cache(dataManager: CommonDataManager) = ThreadsInFolderCacheLoadStrategy(dataManager)
}
