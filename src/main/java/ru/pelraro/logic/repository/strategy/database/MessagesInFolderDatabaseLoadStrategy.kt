/*
 * Reads one page of a folder's messages for the account, newest first. It seeds the
 * folder_messages cache entry, which the folder list without conversations also uses.
 */
package ru.pelraro.logic.repository.strategy.database

import android.content.Context
import com.j256.ormlite.dao.Dao
import com.j256.ormlite.stmt.SelectArg
import ru.pelraro.data.entities.MailMessage
import ru.pelraro.logic.cmd.LoadMailsParams
import ru.pelraro.logic.content.impl.CommonDataManager
import ru.pelraro.logic.repository.strategy.cache.MessagesInFolderCacheLoadStrategy

/**
 * The account's messages in a folder, newest first.
 */
class MessagesInFolderDatabaseLoadStrategy(context: Context) :
        BaseDatabaseLoadStrategy<Long, MailMessage>(context, MailMessage::class.java, MailMessage.TABLE_NAME) {

    /**
     * Both account and folder must match; offset, limit and order come from params via page().
     */
    override fun query(dao: Dao<MailMessage, Any>, params: LoadMailsParams<Long>): List<MailMessage> =
            dao.queryBuilder().page(params, MailMessage.COL_DATE).where()
                    .eq(MailMessage.COL_ACCOUNT, SelectArg(params.account)).and().eq(MailMessage.COL_FOLDER_ID, SelectArg(params.containerId))
                    .query()

    override fun cache(dataManager: CommonDataManager) = MessagesInFolderCacheLoadStrategy(dataManager)
}
