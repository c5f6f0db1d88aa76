/*
 * Pages through the reference rows of one account's folder in order of position, then loads each
 * referenced entity from its own table. Offset and limit apply to the references, so the result
 * holds one entry per reference found, even when an entity is missing.
 */
package ru.pelraro.data.cmd.database

import android.content.Context
import com.j256.ormlite.dao.Dao
import com.j256.ormlite.stmt.SelectArg
import ru.pelraro.data.entities.MailMessage
import ru.pelraro.data.entities.MailThreadRepresentation
import ru.pelraro.data.entities.MetaThread
import ru.pelraro.logic.content.MailEntityReference
import ru.pelraro.logic.content.MailListItem

/**
 * Reads a folder's list through the reference table: the referenced entities in position order
 * (null where an entity is gone).
 */
class SelectReferencedItemsCommand(context: Context, private val account: String, private val folderId: Long,
                                   private val offset: Int, private val limit: Int) :
        DatabaseCommandBase<Long, MailListItem<*>, Any>(context, MailEntityReference::class.java, folderId) {

    override fun execute(dao: Dao<MailListItem<*>, Any>): AsyncDbHandler.CommonResponse<MailListItem<*>, Any> {
        // Offset and limit are applied in the query after sorting, so offset 20 with limit 20
        // reads rows 21 to 40 in ascending position.
        val references = getDao(MailEntityReference::class.java).queryBuilder()
                .orderBy(MailEntityReference.COL_POSITION, true)
                .offset(offset.toLong()).limit(limit.toLong())
                .where().eq(MailEntityReference.COL_ACCOUNT, SelectArg(account))
                .and().eq(MailEntityReference.COL_FOLDER_ID, SelectArg(folderId))
                .query()
        val items = references.map {
            // Messages are looked up by their stored entity id, while threads and meta threads use
            // that id converted with toInt; every type other than MESSAGE or THREAD is read as a
            // meta thread.
            when (it.entityType) {
                MailEntityReference.EntityType.MESSAGE -> getDao(MailMessage::class.java).queryForId(it.entityId)
                MailEntityReference.EntityType.THREAD -> getDao(MailThreadRepresentation::class.java).queryForId(it.entityId.toInt())
                else -> getDao(MetaThread::class.java).queryForId(it.entityId.toInt())
            } as MailListItem<*>?
        }
        // The list keeps reference order and may hold nulls, which callers must handle.
        return AsyncDbHandler.CommonResponse(items)
    }
}
