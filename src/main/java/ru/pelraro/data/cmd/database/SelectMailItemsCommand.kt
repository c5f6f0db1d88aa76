package ru.pelraro.data.cmd.database

import android.content.Context
import com.j256.ormlite.dao.Dao
import ru.pelraro.logic.cmd.LoadMailsParams

/**
 * Reads a page of a mail list from the database with the given query.
 */
class SelectMailItemsCommand<ID, T>(context: Context, entityClass: Class<T>, params: LoadMailsParams<ID>,
                                    private val query: (Dao<T, Any>, LoadMailsParams<ID>) -> List<T>) :
        DatabaseCommandBase<LoadMailsParams<ID>, T, Any>(context, entityClass, params) {

    override fun execute(dao: Dao<T, Any>): AsyncDbHandler.CommonResponse<T, Any> =
            AsyncDbHandler.CommonResponse(query(dao, params))
}
