/*
 * Plugs thread message lists into the shared network-loading base class. A thread is keyed by a
 * String id and yields MailMessage items. SyncMailItemsCommand.ThreadMessages does the server
 * fetch, and a thread cache strategy serves the result.
 */
package ru.pelraro.logic.repository.strategy.network

import android.content.Context
import ru.pelraro.data.cmd.server.RequestInitiator
import ru.pelraro.data.entities.MailMessage

import ru.pelraro.logic.cmd.LoadMailsParams
import ru.pelraro.logic.cmd.SyncMailItemsCommand
import ru.pelraro.logic.content.impl.CommonDataManager
import ru.pelraro.logic.repository.strategy.cache.MessagesInThreadCacheLoadStrategy
import ru.pelraro.mailbox.cmd.Command

/**
 * The messages of a thread.
 */
class MessagesInThreadNetworkLoadStrategy(context: Context, dataManager: CommonDataManager) :
        BaseNetworkLoadStrategy<String, MailMessage>(context, dataManager) {

    /**
     * Only context and params reach the command, so initiator and force make no difference to what
     * is built here.
     */
    override fun createSyncCommand(params: LoadMailsParams<String>, initiator: RequestInitiator, force: Boolean): Command<*, *> =
            SyncMailItemsCommand.ThreadMessages(context, params)

    /**
     * A fresh cache strategy over dataManager on every call; the arguments play no part in the
     * result.
     */
    override fun cache(params: LoadMailsParams<String>, syncCmd: Command<*, *>) = MessagesInThreadCacheLoadStrategy(dataManager)
}
