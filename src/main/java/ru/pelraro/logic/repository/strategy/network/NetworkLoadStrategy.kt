package ru.pelraro.logic.repository.strategy.network

import ru.pelraro.data.cmd.server.RequestInitiator
import ru.pelraro.logic.cmd.LoadMailsParams
import ru.pelraro.mailbox.cmd.Command

/**
 * Loads one kind of mail list from the server into the database and hands the page on (to the
 * cache).
 */
interface NetworkLoadStrategy<ID> {
    fun createSyncCommand(params: LoadMailsParams<ID>, initiator: RequestInitiator, force: Boolean): Command<*, *>

    /** onlyUpdate: the first page again (replaces the list), else a further page (appended). */
    fun onSyncCompleted(params: LoadMailsParams<ID>, cmd: Command<*, *>, onlyUpdate: Boolean)
}
