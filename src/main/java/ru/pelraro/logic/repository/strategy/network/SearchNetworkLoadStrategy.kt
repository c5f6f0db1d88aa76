/*
 * Plugs server search results into the shared network-loading base class. The key is the
 * MailboxSearch itself rather than an id, and the items are MailMessage.
 * SyncMailItemsCommand.Search performs the query, and a search cache strategy serves the page.
 */
package ru.pelraro.logic.repository.strategy.network

import android.content.Context
import ru.pelraro.data.cmd.server.RequestInitiator
import ru.pelraro.data.entities.MailMessage
import ru.pelraro.data.entities.MailboxSearch
import ru.pelraro.logic.cmd.LoadMailsParams
import ru.pelraro.logic.cmd.SyncMailItemsCommand
import ru.pelraro.logic.content.impl.CommonDataManager
import ru.pelraro.logic.repository.strategy.cache.SearchCacheLoadStrategy
import ru.pelraro.mailbox.cmd.Command

/**
 * The messages a search finds on the server.
 */
class SearchNetworkLoadStrategy(context: Context, dataManager: CommonDataManager) :
        BaseNetworkLoadStrategy<MailboxSearch, MailMessage>(context, dataManager) {

    /**
     * The search command is built from context and params only, so initiator and force leave it
     * unchanged.
     */
    override fun createSyncCommand(params: LoadMailsParams<MailboxSearch>, initiator: RequestInitiator, force: Boolean): Command<*, *> =
            SyncMailItemsCommand.Search(context, params)

    /**
     * Returns a new SearchCacheLoadStrategy over the shared dataManager, the same for any params
     * or syncCmd.
     */
    override fun cache(params: LoadMailsParams<MailboxSearch>, syncCmd: Command<*, *>) = SearchCacheLoadStrategy(dataManager)
}
