/*
 * Picks the server sync for a folder's list: the thread sync where the folder and the account
 * allow threads, else the message sync. After the sync, the cache entry is chosen from the command
 * that actually ran, not from settings read again.
 */
package ru.pelraro.logic.repository.strategy.network

import android.content.Context
import ru.pelraro.data.cmd.server.RequestInitiator
import ru.pelraro.data.entities.MailBoxFolder
import ru.pelraro.logic.cmd.LoadMailsParams
import ru.pelraro.logic.cmd.SyncMailItemsCommand
import ru.pelraro.logic.cmd.SyncMessagesCommand
import ru.pelraro.logic.content.MailListItem
import ru.pelraro.logic.content.impl.CommonDataManager
import ru.pelraro.logic.repository.strategy.cache.MailEntitiesInFolderCacheLoadStrategy
import ru.pelraro.mailbox.cmd.Command

/**
 * A folder's list as shown: its threads where the folder and the account show threads, else its
 * messages (the list without conversations).
 */
class MailEntitiesInFolderNetworkLoadStrategy(context: Context, dataManager: CommonDataManager) :
        BaseNetworkLoadStrategy<Long, MailListItem<*>>(context, dataManager) {

    /**
     * Unlike the database strategy, no noConversation flag takes part in this choice.
     */
    override fun createSyncCommand(params: LoadMailsParams<Long>, initiator: RequestInitiator, force: Boolean): Command<*, *> =
            if (MailBoxFolder.isThreadEnabled(params.containerId) && dataManager.threadManager.isThreadsEnabled(params.account)) {
                SyncMailItemsCommand.FolderThreads(context, params)
            } else {
                SyncMessagesCommand(context, params)
            }

    /**
     * syncCmd is the command onSyncCompleted unwrapped; FolderThreads selects folder_threads, and
     * any other command selects folder_messages.
     */
    override fun cache(params: LoadMailsParams<Long>, syncCmd: Command<*, *>) =
            MailEntitiesInFolderCacheLoadStrategy(context, dataManager, syncCmd !is SyncMailItemsCommand.FolderThreads)
}
