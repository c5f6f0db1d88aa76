package ru.pelraro.logic.repository.strategy.database

import android.content.Context
import ru.pelraro.data.cmd.database.AsyncDbHandler
import ru.pelraro.data.cmd.database.SelectReferencedItemsCommand
import ru.pelraro.logic.cmd.LoadMailsParams
import ru.pelraro.logic.content.MailEntityReference
import ru.pelraro.mailbox.cmd.Command

/**
 * A folder's list through the reference table. The reference path keeps no cache: its local
 * repository reads the table itself.
 */
class ReferenceDatabaseLoadStrategy(private val context: Context) : DatabaseLoadStrategy<Long> {

    override fun createDatabaseCommand(params: LoadMailsParams<Long>): Command<*, *> =
            SelectReferencedItemsCommand(context, params.account, params.containerId, params.offset, params.limit)

    override fun onLoadedFromDatabase(params: LoadMailsParams<Long>, response: AsyncDbHandler.CommonResponse<*, *>) {
    }

    override fun getKeys(): Array<String> = arrayOf(MailEntityReference.TABLE_NAME)
}
