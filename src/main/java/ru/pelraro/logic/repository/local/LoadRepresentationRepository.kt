/*
 * Loads a ThreadModel for one thread of the current mailbox's account, after an access check.
 * Representations come from the data manager when the reference table was active at construction,
 * and from the threads-in-folder cache strategy otherwise. Either way,
 * Builder.applyRepresentations picks the representation for the requested folder. Only on a match
 * does loadOrderItems run ThreadOrderItemsCommand with the thread's generated id, set the order
 * items and pass the built model to onLoaded. When no representation matches, onLoaded is never
 * invoked. countMessagesInThread applies the same access check and then delegates counting to the
 * messages-in-thread strategy.
 */
package ru.pelraro.logic.repository.local

import android.content.Context
import ru.pelraro.arbiter.RequestArbiter
import ru.pelraro.data.cmd.database.AsyncDbHandler
import ru.pelraro.data.cmd.database.order.ThreadOrderItemsCommand
import ru.pelraro.data.entities.MailThreadRepresentation
import ru.pelraro.data.entities.OrderItemImpl
import ru.pelraro.data.entities.ThreadModel
import ru.pelraro.logic.content.AccessCallBackHolder
import ru.pelraro.logic.content.AccessibilityException
import ru.pelraro.logic.content.DataManager
import ru.pelraro.logic.content.MailItemTransactionCategory
import ru.pelraro.logic.content.SimpleCallback
import ru.pelraro.logic.content.impl.CommonDataManager
import ru.pelraro.logic.repository.strategy.access.LoadAccessChecker
import ru.pelraro.logic.repository.strategy.cache.MessagesInThreadCacheLoadStrategy
import ru.pelraro.logic.repository.strategy.cache.ThreadsInFolderCacheLoadStrategy
import ru.pelraro.mailbox.cmd.Schedulers
import ru.pelraro.util.ReferenceTableStateKeeper
import ru.pelraro.util.log.Level
import ru.pelraro.util.log.Log
import ru.pelraro.util.log.LogConfig
import ru.pelraro.utils.Locator

@LogConfig(logLevel = Level.D, logTag = "LoadRepresentationRepository")
class LoadRepresentationRepository(private val context: Context,
                                   private val dataManager: CommonDataManager,
                                   private val accessChecker: LoadAccessChecker<String>) {

    /**
     * Read once when the repository is created, so a later change of the reference table state is
     * not seen by this instance.
     */
    private val useReferenceTable: Boolean = ReferenceTableStateKeeper.getInstance(context).isActive

    private var threadsInFolderStrategy = ThreadsInFolderCacheLoadStrategy(dataManager)
    private val messagesInThreadStrategy = MessagesInThreadCacheLoadStrategy(dataManager)

    @Throws(AccessibilityException::class)
    fun loadThreadModel(accessHolder: AccessCallBackHolder, folderId: Long, threadId: String, onLoaded: (ThreadModel) -> Unit) {
        val mailbox = dataManager.currentMailbox
        val account = mailbox.profile

        // Runs before any loading, so if it throws AccessibilityException nothing is requested and
        // onLoaded is not called.
        accessChecker.checkAccess(accessHolder, account)
        // folderId must be set before applyRepresentations, which uses it to choose the single
        // representation that supplies most fields.
        val builder = Builder(account.login, threadId).setFolderId(folderId)

        if(useReferenceTable) {
            dataManager.loadThreadRepresentationsFor(account.login, threadId, LoadThreadRepresentationsCallback(builder, onLoaded))
        } else {
            // Loads the folder's representations and leaves filtering by thread id to the builder.
            threadsInFolderStrategy.load(accessHolder, folderId, 0)
                    .observe(Schedulers.defaultScheduler(), SuccessObserverWrapper<List<MailThreadRepresentation>> { representations ->
                        builder.applyRepresentations(representations)?.let { repr ->
                            loadOrderItems(repr, repr.getGeneratedId(), onLoaded)
                        }
                    })
        }
    }

    /**
     * threadId here is the thread's Int generated id taken from the matched representation, not
     * the String id held by the builder.
     */
    private fun loadOrderItems(builder: Builder, threadId: Int, onLoaded: (ThreadModel) -> Unit) {
        // the command runs with the application context of the data manager
        val context: Context = dataManager.application
        ThreadOrderItemsCommand(
                context = context,
                params = ThreadOrderItemsCommand.Params(
                        account = builder.getAccount(),
                        threadId = threadId
                )
        ).execute(Locator.from(context).locate<RequestArbiter>(RequestArbiter::class.java))
                .observe(Schedulers.defaultScheduler(), SuccessObserverWrapper<AsyncDbHandler.CommonResponse<OrderItemImpl, Int>> {
                    // Order items must be set before build, because build copies the builder's
                    // current list into the model.
                    builder.setOrderItems(it.items!!)
                    val threadModel = builder.build()
                    onLoaded.invoke(threadModel)
                })
    }

    @Throws(AccessibilityException::class)
    fun countMessagesInThread(accessHolder: AccessCallBackHolder, threadId: String): Int {
        val mailbox = dataManager.currentMailbox
        accessChecker.checkAccess(accessHolder, mailbox.profile)
        return messagesInThreadStrategy.count(accessHolder, threadId)
    }

    /**
     * Mutable collector for ThreadModel fields. Until applyRepresentations fills them, the fields
     * keep their defaults of zero, false, null or empty.
     */
    class Builder(private val account: String, private val threadId: String) {

        private var generatedId: Int = 0
        private var folderId: Long = 0
        private var flagged: Boolean = false
        private var unread: Boolean = false
        private var deliveryDate: Long = 0
        private var orderUrl: String? = null
        private var orderShopUrl: String? = null
        private var paymentsMeta: String? = null
        private var lastMessageId: String? = null
        private var hasSmartReply: Boolean = false
        private var transactionCategory: MailItemTransactionCategory? = null
        private var orderItems: List<OrderItemImpl> = listOf()

        private var subject = ""

        fun getGeneratedId() = generatedId

        fun getAccount() = account

        fun setOrderItems(items: List<OrderItemImpl>) {
            this.orderItems = items
        }

        fun setFolderId(folderId: Long) : Builder {
            this.folderId = folderId
            return this
        }

        fun build() = ThreadModel(account,
                threadId,
                subject,
                folderId,
                flagged,
                unread,
                deliveryDate,
                orderUrl,
                orderShopUrl,
                orderItems,
                paymentsMeta,
                lastMessageId,
                hasSmartReply,
                transactionCategory)

        /**
         * flagged is true if the thread is flagged in any folder, while the other fields come only
         * from the representation in folderId. For example, a thread flagged only in folder 2 and
         * loaded for folder 1 gets flagged = true. Returns null, changing nothing, when the thread
         * has no representation in folderId.
         */
        fun applyRepresentations(representations: List<MailThreadRepresentation>) : Builder? {
            val threadRepresentations = representations.filter { it.mailThread.id == threadId }
            val flag = threadRepresentations.any { it.isFlagged }

            val representation = threadRepresentations.find { it.folderId == folderId }

            if (representation != null) {
                val thread = representation.mailThread
                orderUrl = thread.orderUrl
                orderShopUrl = thread.orderShopUrl
                deliveryDate = thread.deliveryDate
                generatedId = thread.generatedId
                subject = representation.subject
                unread = representation.isUnread
                flagged = flag
                paymentsMeta = representation.mailPaymentsMeta
                // representations in these folders are not taken into account
                lastMessageId = thread.mailThreadRepresentations
                        .filterNot {
                            setOf(500002L, 950L, 500001L).contains(it.folderId)
                        }
                        .map { it.lastMessageId }
                        .maxOrNull() ?: representation.lastMessageId
                // The smart reply flag comes from the thread itself rather than from the
                // folder-specific representation.
                hasSmartReply = thread.hasSmartReply()
                transactionCategory = representation.transactionCategory
                return this
            } else {
                return null
            }
        }
    }

    /**
     * An inner class, so its listener can call the outer repository's loadOrderItems.
     */
    private inner class LoadThreadRepresentationsCallback(
            private val builder: Builder,
            private val onLoaded: (ThreadModel) -> Unit
    ) : SimpleCallback() {

        /**
         * Each call builds a new listener object through createListener.
         */
        override fun getListener(): Any = createListener()

        override fun createListener(): DataManager.LoadThreadRepresentationsListener = object : DataManager.LoadThreadRepresentationsListener {

            // Handles the reference-table path the same way as the cache path: it applies the
            // representations and loads order items only when the folder matched.
            override fun onRepresentationsLoaded(representations: List<MailThreadRepresentation>) {
                val repr = builder.applyRepresentations(representations)
                if (repr != null) {
                    loadOrderItems(repr, repr.getGeneratedId(), onLoaded)
                }
            }

            // Only logs an error; onLoaded is never invoked in this case.
            override fun onRepresentationsEmpty() {
                log.e("Load thread representations was failed")
            }
        }

    }

    companion object {

        private val log = Log.getLog(LoadRepresentationRepository::class.java)

    }
}
