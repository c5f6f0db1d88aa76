/*
 * Chooses per load between the folder's thread list and its message list, and delegates the read
 * to the matching typed strategy. The same choice, made again after the read, picks which cache
 * entry the rows seed, folder_threads or folder_messages. The rows thus land where that folder's
 * thread and message strategies look. Both tables are reported, since either may back the list.
 */
package ru.pelraro.logic.repository.strategy.database

import android.content.Context
import ru.pelraro.data.cmd.database.AsyncDbHandler
import ru.pelraro.data.cmd.database.SelectMailItemsCommand
import ru.pelraro.data.entities.MailBoxFolder
import ru.pelraro.data.entities.MailMessage
import ru.pelraro.data.entities.MailThreadRepresentation
import ru.pelraro.logic.cmd.LoadMailsParams
import ru.pelraro.logic.content.MailListItem
import ru.pelraro.logic.content.impl.CommonDataManager
import ru.pelraro.logic.repository.strategy.cache.MailEntitiesInFolderCacheLoadStrategy
import ru.pelraro.mailbox.cmd.Command

/**
 * A folder's list as shown: its threads where the folder and the account show threads and
 * conversations are wanted, else its messages.
 */
class MailEntitiesInFolderDatabaseLoadStrategy(private val context: Context, private val noConversation: Boolean) :
        DatabaseLoadStrategy<Long> {

    private val messages = MessagesInFolderDatabaseLoadStrategy(context)
    private val threads = ThreadsInFolderDatabaseLoadStrategy(context)

    /**
     * Threads only when conversations are wanted, the folder allows threads and the account has
     * them on; noConversation true always gives messages.
     */
    private fun threadsShown(params: LoadMailsParams<Long>) = !noConversation
            && MailBoxFolder.isThreadEnabled(params.containerId)
            && CommonDataManager.from(context).threadManager.isThreadsEnabled(params.account)

    override fun createDatabaseCommand(params: LoadMailsParams<Long>): Command<*, *> =
            if (threadsShown(params)) threads.createDatabaseCommand(params) else messages.createDatabaseCommand(params)

    @Suppress("UNCHECKED_CAST")
    override fun onLoadedFromDatabase(params: LoadMailsParams<Long>, response: AsyncDbHandler.CommonResponse<*, *>) {
        // The flag is negated: messages shown means noConversation true, hence the folder_messages
        // entry.
        val cache = MailEntitiesInFolderCacheLoadStrategy(context, CommonDataManager.from(context), !threadsShown(params))
        if (!cache.has(params.containerId)) {
            cache.put(params.containerId, response.items as List<MailListItem<*>>)
        }
    }

    override fun getKeys(): Array<String> =
            arrayOf(MailMessage.TABLE_NAME, MailThreadRepresentation.TABLE_NAME)
}
