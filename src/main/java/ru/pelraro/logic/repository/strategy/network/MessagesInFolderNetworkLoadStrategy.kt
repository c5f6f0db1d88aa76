/*
 * Plugs folder message lists into the shared network-loading base class. A folder's Long id is the
 * key and MailMessage the item type. A SyncMessagesCommand fetches the page from the server, and a
 * folder cache strategy serves it.
 */
package ru.pelraro.logic.repository.strategy.network

import android.content.Context
import ru.pelraro.data.cmd.server.RequestInitiator
import ru.pelraro.data.entities.MailMessage

import ru.pelraro.logic.cmd.LoadMailsParams
import ru.pelraro.logic.cmd.SyncMailItemsCommand
import ru.pelraro.logic.cmd.SyncMessagesCommand
import ru.pelraro.logic.content.impl.CommonDataManager
import ru.pelraro.logic.repository.strategy.cache.MessagesInFolderCacheLoadStrategy
import ru.pelraro.mailbox.cmd.Command

/**
 * The messages of a folder.
 */
class MessagesInFolderNetworkLoadStrategy(context: Context, dataManager: CommonDataManager) :
        BaseNetworkLoadStrategy<Long, MailMessage>(context, dataManager) {

    /**
     * The command is built from the context and params alone, so neither initiator nor force
     * changes which command runs.
     */
    override fun createSyncCommand(params: LoadMailsParams<Long>, initiator: RequestInitiator, force: Boolean): Command<*, *> =
            SyncMessagesCommand(context, params)

    /**
     * Each call returns a new cache strategy over the shared dataManager, whatever params and
     * syncCmd hold.
     */
    override fun cache(params: LoadMailsParams<Long>, syncCmd: Command<*, *>) = MessagesInFolderCacheLoadStrategy(dataManager)
}
