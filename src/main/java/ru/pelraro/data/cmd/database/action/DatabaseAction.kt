/*
 * Base for database actions that holds one DAO per entity type, each fetched from the given
 * provider on first access and then kept for the life of the action. Subclasses use the protected
 * DAOs directly, while the private ones can be reached only inside this base class.
 */
package ru.pelraro.data.cmd.database.action

import com.j256.ormlite.dao.Dao
import ru.pelraro.data.cmd.database.DatabaseDaoProvider
import ru.pelraro.data.entities.AttachmentsMetaData
import ru.pelraro.data.entities.MailBoxFolder
import ru.pelraro.data.entities.MailMessage
import ru.pelraro.data.entities.MailMessageContent
import ru.pelraro.data.entities.MailThread
import ru.pelraro.data.entities.MailThreadRepresentation
import ru.pelraro.data.entities.MetaThread
import ru.pelraro.data.entities.OrderItemImpl
import ru.pelraro.data.entities.PushFilterActionImpl
import ru.pelraro.data.entities.PushFilterImpl
import ru.pelraro.logic.content.MailEntityReference

/**
 * Because every DAO is lazy, an action asks the provider only for the DAOs it reads. The id type
 * is Any throughout, so key types are not checked at compile time.
 */
internal abstract class DatabaseAction(daoProvider: DatabaseDaoProvider) {

    protected val messagesDao: Dao<MailMessage, Any> by lazy { daoProvider.getDao(MailMessage::class.java) }

    protected val threadsDao: Dao<MailThread, Any> by lazy { daoProvider.getDao(MailThread::class.java) }

    protected val threadRepresDao: Dao<MailThreadRepresentation, Any> by lazy {
        daoProvider.getDao(MailThreadRepresentation::class.java)
    }

    private val attachesDao by lazy { daoProvider.getDao(AttachmentsMetaData::class.java) }

    protected val messageContentsDao: Dao<MailMessageContent, Any> by lazy {
        daoProvider.getDao(MailMessageContent::class.java)
    }

    private val foldersDao by lazy { daoProvider.getDao(MailBoxFolder::class.java) }

    private val pushFiltersDao by lazy { daoProvider.getDao(PushFilterImpl::class.java) }

    private val pushFilterActionsDao by lazy { daoProvider.getDao(PushFilterActionImpl::class.java) }

    protected val referencesDao: Dao<MailEntityReference, Any> by lazy {
        daoProvider.getDao(MailEntityReference::class.java)
    }

    protected val metaThreadsDao: Dao<MetaThread, Any> by lazy { daoProvider.getDao(MetaThread::class.java) }

    /**
     * A subclass property initializer that reads this resolves it during construction, not at the
     * first query.
     */
    protected val orderDao: Dao<OrderItemImpl, Any> by lazy { daoProvider.getDao(OrderItemImpl::class.java) }
}
