/*
 * Writes a batch of mail list items into the local database, merging each with any row already
 * stored for the same key. insertEntities sends every item through InsertItemVisitor, which
 * dispatches by item kind to an insert method and sums the row counts they return. Messages and
 * threads are looked up by server id and account, mapped onto the local row when one exists, and
 * saved with createOrUpdate. A thread's folder representations are then matched by folder and
 * parent thread. Each save is logged with a short description produced by a second visitor.
 */
package ru.pelraro.data.cmd.database.action

import ru.pelraro.data.cmd.database.DatabaseDaoProvider
import ru.pelraro.data.cmd.database.MailMessageMapper
import ru.pelraro.data.cmd.database.MailThreadMapper
import ru.pelraro.data.cmd.database.MailThreadRepresentationMapper
import ru.pelraro.data.cmd.database.MergeThreads
import ru.pelraro.data.entities.MailMessage
import ru.pelraro.data.entities.MailThread
import ru.pelraro.data.entities.MailThreadRepresentation
import ru.pelraro.data.entities.MetaThread
import ru.pelraro.logic.content.MailListItem
import ru.pelraro.logic.content.MailListItemShortDescriptionVisitor
import ru.pelraro.logic.content.MailListItemVisitor
import ru.pelraro.util.log.Level
import ru.pelraro.util.log.Log
import ru.pelraro.util.log.LogConfig

@LogConfig(logLevel = Level.D, logTag = "InsertMailEntitiesDbAction")
internal class InsertMailEntitiesDbAction(daoProvider: DatabaseDaoProvider) : DatabaseAction(daoProvider) {
    companion object {
        private val log = Log.getLog(InsertMailEntitiesDbAction::class.java)
    }

    /**
     * Every visit returns an Int, so the cast holds. For example, a new message (1) and an updated
     * thread with two representations (1 + 2) give 4.
     */
    fun insertEntities(entities: List<MailListItem<*>>): Int {
        return entities.sumBy { it.acceptVisitor(insertVisitor) as Int }
    }

    private val insertVisitor = InsertItemVisitor()
    private val shortDescriptionVisitor = MailListItemShortDescriptionVisitor()

    private val messageMapper = MailMessageMapper()
    private val threadRepresentationMapper = MailThreadRepresentationMapper()
    /**
     * Reading orderDao here resolves that lazy DAO while this action is being constructed.
     */
    private val threadMapper = MailThreadMapper(MergeThreads.TransactionMetaDataMergerImpl(orderDao))

    private inner class InsertItemVisitor : MailListItemVisitor {

        override fun visitMessage(message: MailMessage): Any {
            return insertMessage(message)
        }

        override fun visitThread(thread: MailThread): Any {
            return insertThread(thread)
        }

        override fun visitThreadRepresentation(representation: MailThreadRepresentation): Any {
            return insertThreadRepresentation(representation)
        }

        override fun visitMetaThread(metaThread: MetaThread): Any {
            return insertMetaThread(metaThread)
        }

        // When a local row exists, it is the object that gets saved after the mapper has been
        // given the server values, so any local field the mapper leaves alone is kept. Otherwise
        // the server object is stored as a new row.
        fun insertMessage(server: MailMessage): Int {
            val local = messagesDao.queryBuilder().where()
                    .eq("_id", server.id)
                    .and()
                    .eq("account", server.accountName)
                    .queryForFirst()
            val mapped =
                    if (local != null) {
                        messageMapper.map(server, local)
                        local
                    } else {
                        server
                    }
            val createOrUpdateStatus = messagesDao.createOrUpdate(mapped)
            logChange(mapped, createOrUpdateStatus.isCreated)
            return createOrUpdateStatus.numLinesChanged
        }

        fun insertThread(server: MailThread): Int {
            val local = threadsDao.queryBuilder().where()
                    .eq("_id", server.id)
                    .and()
                    .eq("account", server.accountName)
                    .queryForFirst()
            val mapped =
                    if (local != null) {
                        threadMapper.map(server, local)
                        local
                    } else {
                        server
                    }
            val createOrUpdateStatus = threadsDao.createOrUpdate(mapped)
            var updates = createOrUpdateStatus.numLinesChanged
            logChange(server, createOrUpdateStatus.isCreated)
            // Representations are handled after the thread row is saved, so an existing parent is
            // in place before they are matched. updates grows by one per representation, whether
            // it was updated, attached or created.
            for (representation in server.mailThreadRepresentations) {
                insertRepresentation(representation, local)
                updates++
            }
            return updates
        }

        // With a local thread, the match uses the local row's generatedId, not a value from the
        // server object. An unmatched representation is linked both ways to the local thread
        // instead of being created through the DAO here. Without a local thread, the server
        // representation is created directly.
        private fun insertRepresentation(server: MailThreadRepresentation, local: MailThread?) {
            if (local != null) {
                val localRepresentation = threadRepresDao
                        .queryBuilder().where()
                        .eq("folder_id", server.folderId)
                        .and()
                        .eq("mail_thread", local.generatedId)
                        .queryForFirst()
                if (localRepresentation != null) {
                    threadRepresentationMapper.map(server, localRepresentation)
                    threadRepresDao.update(localRepresentation)
                    logChange(server, false)
                } else {
                    server.mailThread = local
                    local.mailThreadRepresentations.add(server)
                    logChange(server, true)
                }
            } else {
                threadRepresDao.create(server)
                logChange(server, true)
            }
        }

        // One meta thread is kept per folder and account. Copying the stored row's id onto the
        // incoming object makes createOrUpdate overwrite that row instead of adding a second one.
        fun insertMetaThread(metaThread: MetaThread): Int {
            val serverParent = metaThreadsDao.queryBuilder().where().eq("folder_id", metaThread.folderId).and()
                    .eq("account", metaThread.accountName).queryForFirst()
            val mapped =
                    if (serverParent != null) {
                        metaThread.id = serverParent.id
                        metaThread
                    } else {
                        metaThread
                    }
            val createOrUpdateStatus = metaThreadsDao.createOrUpdate(mapped)
            logChange(metaThread, createOrUpdateStatus.isCreated)
            return createOrUpdateStatus.numLinesChanged
        }

        fun insertThreadRepresentation(representation: MailThreadRepresentation): Int {
            return 0
        }

        // Writes "Insert" or "Update" followed by the item's short description, at debug level.
        private fun logChange(item: MailListItem<*>, created: Boolean) {
            log.d("${(if (created) "Insert" else "Update")} ${item.acceptVisitor(shortDescriptionVisitor) as String?}")
        }

    }
}
