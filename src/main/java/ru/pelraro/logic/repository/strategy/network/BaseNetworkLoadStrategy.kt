package ru.pelraro.logic.repository.strategy.network

import android.content.Context
import ru.pelraro.data.cmd.server.SimpleDependentStatusCmd
import ru.pelraro.logic.cmd.CheckNewBase
import ru.pelraro.logic.cmd.LoadMailsParams
import ru.pelraro.logic.content.MailListItem
import ru.pelraro.logic.content.impl.CommonDataManager
import ru.pelraro.logic.repository.strategy.cache.CacheLoadStrategy
import ru.pelraro.mailbox.cmd.Command
import ru.pelraro.mailbox.cmd.CommandStatus

/**
 * Puts a page the server sent into the list's cache: the first page replaces the list, a reload's (a further load from
 * offset 0) leads it, and a further page adds its rows after it, each row once. A first page received before the one
 * last put, or a failed or unchanged (not modified) load, leaves it.
 */
abstract class BaseNetworkLoadStrategy<ID, T>(protected val context: Context,
                                              protected val dataManager: CommonDataManager) : NetworkLoadStrategy<ID> {

    protected abstract fun cache(params: LoadMailsParams<ID>, syncCmd: Command<*, *>): CacheLoadStrategy<ID, T>

    @Suppress("UNCHECKED_CAST")
    override fun onSyncCompleted(params: LoadMailsParams<ID>, cmd: Command<*, *>, onlyUpdate: Boolean) {
        val syncCmd = if (cmd is SimpleDependentStatusCmd) cmd.command else cmd
        val status = syncCmd.result as? CommandStatus.OK<*> ?: return
        if (status is CommandStatus.NOT_MODIFIED<*>) {
            return
        }
        val holder = status.data as? CheckNewBase.ResultCheckNewHolder<*, *> ?: return
        val cache = cache(params, syncCmd)
        if (onlyUpdate || params.offset == 0) {
            cache.putFirstPage(params.containerId, holder.items as List<MailListItem<*>>, holder.receivedAt, onlyUpdate)
        } else {
            cache.append(params.containerId, holder.items as List<T>)
        }
    }
}
