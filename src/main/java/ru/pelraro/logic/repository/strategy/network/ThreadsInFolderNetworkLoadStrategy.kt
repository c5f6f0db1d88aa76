/*
 * Plugs folder thread lists into the shared network-loading base class. A Long folder id is the
 * key and MailThreadRepresentation the item. SyncMailItemsCommand.FolderThreads does the fetch,
 * and a folder-threads cache strategy serves the result.
 */
package ru.pelraro.logic.repository.strategy.network

import android.content.Context
import ru.pelraro.data.cmd.server.RequestInitiator
import ru.pelraro.data.entities.MailThreadRepresentation

import ru.pelraro.logic.cmd.LoadMailsParams
import ru.pelraro.logic.cmd.SyncMailItemsCommand
import ru.pelraro.logic.content.impl.CommonDataManager
import ru.pelraro.logic.repository.strategy.cache.ThreadsInFolderCacheLoadStrategy
import ru.pelraro.mailbox.cmd.Command

/**
 * The threads of a folder.
 */
class ThreadsInFolderNetworkLoadStrategy(context: Context, dataManager: CommonDataManager) :
        BaseNetworkLoadStrategy<Long, MailThreadRepresentation>(context, dataManager) {

    /**
     * Built from context and params alone, so initiator and force do not influence the command.
     */
    override fun createSyncCommand(params: LoadMailsParams<Long>, initiator: RequestInitiator, force: Boolean): Command<*, *> =
            SyncMailItemsCommand.FolderThreads(context, params)

    /**
     * Each call makes a new cache strategy over dataManager; params and syncCmd are not consulted.
     */
    override fun cache(params: LoadMailsParams<Long>, syncCmd: Command<*, *>) = ThreadsInFolderCacheLoadStrategy(dataManager)
}
