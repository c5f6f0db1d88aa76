package ru.pelraro.logic.repository.strategy.database

import ru.pelraro.data.cmd.database.AsyncDbHandler
import ru.pelraro.logic.cmd.LoadMailsParams
import ru.pelraro.mailbox.cmd.Command

/**
 * Reads one kind of mail list from the database and hands what it read on (to the cache).
 */
interface DatabaseLoadStrategy<ID> {
    fun createDatabaseCommand(params: LoadMailsParams<ID>): Command<*, *>

    fun onLoadedFromDatabase(params: LoadMailsParams<ID>, response: AsyncDbHandler.CommonResponse<*, *>)

    /** The tables the list is read from. */
    fun getKeys(): Array<String>
}
