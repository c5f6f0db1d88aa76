/*
 * Selects the OrderItemImpl rows whose account and thread columns both match the params, using one
 * ORMLite query. The query runs when the base class hands over the DAO, and the response wraps the
 * list, which is empty when nothing matches.
 */
package ru.pelraro.data.cmd.database.order

import android.content.Context
import com.j256.ormlite.dao.Dao
import com.j256.ormlite.stmt.SelectArg
import ru.pelraro.data.cmd.database.AsyncDbHandler
import ru.pelraro.data.cmd.database.DatabaseCommandBase
import ru.pelraro.data.entities.OrderItemImpl

/**
 * Reads the order items of a thread (by its generated id) of an account.
 */
class ThreadOrderItemsCommand(context: Context, params: Params) :
        DatabaseCommandBase<ThreadOrderItemsCommand.Params, OrderItemImpl, Int>(context, OrderItemImpl::class.java, params) {

    class Params(val account: String, val threadId: Int)

    /**
     * SelectArg binds both values as query arguments instead of placing them in the SQL text, so
     * an account string containing quotes needs no escaping.
     */
    override fun execute(dao: Dao<OrderItemImpl, Int>): AsyncDbHandler.CommonResponse<OrderItemImpl, Int> =
            AsyncDbHandler.CommonResponse(dao.queryBuilder().where()
                    .eq(OrderItemImpl.COL_ACCOUNT, SelectArg(params.account)).and().eq(OrderItemImpl.COL_THREAD, SelectArg(params.threadId))
                    .query())
}
