/*
 * Builds repositories for folders, threads, mixed folder lists and search. Each builder picks an
 * access checker, a local repository, a network strategy and a database strategy, then hands them
 * to MailEntityRepositoryImpl or SearchRepositoryImpl. For the folder-based builders, a flag read
 * from ReferenceTableStateKeeper decides the path. When it is set, they use the reference local
 * repositories and ReferenceDatabaseLoadStrategy; otherwise, the origin repository with a cache
 * strategy and a per-kind database strategy. The thread-message and search builders ignore that
 * flag, and every call creates new instances.
 */
package ru.pelraro.logic.repository

import android.content.Context

import ru.pelraro.data.entities.MailMessage
import ru.pelraro.data.entities.MailThreadRepresentation
import ru.pelraro.data.entities.MailboxSearch
import ru.pelraro.logic.content.MailItemsHolder
import ru.pelraro.logic.content.MailListItem
import ru.pelraro.logic.content.impl.AccessorFactory
import ru.pelraro.logic.content.impl.CommonDataManager
import ru.pelraro.logic.repository.local.CommonOriginLocalRepository
import ru.pelraro.logic.repository.local.CommonReferencesLocalRepository
import ru.pelraro.logic.repository.local.ConcreteOriginLocalRepository
import ru.pelraro.logic.repository.local.ConcreteReferencesLocalRepository
import ru.pelraro.logic.repository.local.LoadRepresentationRepository
import ru.pelraro.logic.repository.local.MailEntityLocalRepository
import ru.pelraro.logic.repository.strategy.access.BaseLoadAccessChecker
import ru.pelraro.logic.repository.strategy.access.FolderLoadAccessChecker
import ru.pelraro.logic.repository.strategy.access.LoadAccessChecker
import ru.pelraro.logic.repository.strategy.cache.MailEntitiesInFolderCacheLoadStrategy
import ru.pelraro.logic.repository.strategy.cache.MessagesInFolderCacheLoadStrategy
import ru.pelraro.logic.repository.strategy.cache.MessagesInThreadCacheLoadStrategy
import ru.pelraro.logic.repository.strategy.cache.SearchCacheLoadStrategy
import ru.pelraro.logic.repository.strategy.cache.ThreadsInFolderCacheLoadStrategy
import ru.pelraro.logic.repository.strategy.database.DatabaseLoadStrategy
import ru.pelraro.logic.repository.strategy.database.MailEntitiesInFolderDatabaseLoadStrategy
import ru.pelraro.logic.repository.strategy.database.MessagesInFolderDatabaseLoadStrategy
import ru.pelraro.logic.repository.strategy.database.MessagesInThreadDatabaseLoadStrategy
import ru.pelraro.logic.repository.strategy.database.ReferenceDatabaseLoadStrategy
import ru.pelraro.logic.repository.strategy.database.SearchDatabaseLoadStrategy
import ru.pelraro.logic.repository.strategy.database.ThreadsInFolderDatabaseLoadStrategy
import ru.pelraro.logic.repository.strategy.network.MailEntitiesInFolderNetworkLoadStrategy
import ru.pelraro.logic.repository.strategy.network.MessagesInFolderNetworkLoadStrategy
import ru.pelraro.logic.repository.strategy.network.MessagesInThreadNetworkLoadStrategy
import ru.pelraro.logic.repository.strategy.network.SearchNetworkLoadStrategy
import ru.pelraro.logic.repository.strategy.network.ThreadsInFolderNetworkLoadStrategy
import ru.pelraro.util.ReferenceTableStateKeeper

class MailEntityRepositoryFactory(
        private val context: Context,
        private val dataManager: CommonDataManager,
        private val accessorFactory: AccessorFactory) {

    /**
     * Read once when the factory is constructed, so repositories built by this instance keep
     * following this value even if the keeper's state changes later.
     */
    private val referencesEnabled = ReferenceTableStateKeeper.getInstance(context).isActive

    /**
     * Folder repositories are keyed by a Long folder id and checked by FolderLoadAccessChecker,
     * while the thread and search builders use BaseLoadAccessChecker.
     */
    fun createFolderMessagesRepository(): MailEntityRepository<Long, MailItemsHolder<MailMessage>> {
        val accessChecker: LoadAccessChecker<Long> = FolderLoadAccessChecker(context, dataManager)
        // The local repository and the database strategy below test the same flag, so both follow
        // the reference path or both follow the origin path.
        val repository: MailEntityLocalRepository<Long, MailItemsHolder<MailMessage>> =
            if (referencesEnabled) {
                // On the reference path no cache strategy or accessor factory is passed; the
                // MailMessage class token is given instead, and the threads builder passes
                // MailThreadRepresentation to the same class.
                ConcreteReferencesLocalRepository(context, dataManager, MailMessage::class.java)
            } else {
                val cacheStrategy = MessagesInFolderCacheLoadStrategy(dataManager)
                ConcreteOriginLocalRepository(dataManager, accessorFactory, cacheStrategy)
            }
        val serverStrategy = MessagesInFolderNetworkLoadStrategy(context, dataManager)
        val databaseStrategy: DatabaseLoadStrategy<Long> = if (referencesEnabled) {
            ReferenceDatabaseLoadStrategy(context)
        } else {
            MessagesInFolderDatabaseLoadStrategy(context)
        }
        return MailEntityRepositoryImpl(context, dataManager, accessChecker,
                repository, serverStrategy, databaseStrategy)
    }

    fun createFolderThreadsRepository(): MailEntityRepository<Long, MailItemsHolder<MailThreadRepresentation>> {
        val accessChecker = FolderLoadAccessChecker(context, dataManager)
        val repository: MailEntityLocalRepository<Long, MailItemsHolder<MailThreadRepresentation>> =
            if (referencesEnabled) {
                ConcreteReferencesLocalRepository(context, dataManager, MailThreadRepresentation::class.java)
            } else {
                val cacheStrategy = ThreadsInFolderCacheLoadStrategy(dataManager)
                ConcreteOriginLocalRepository(dataManager, accessorFactory, cacheStrategy)
            }
        val serverStrategy = ThreadsInFolderNetworkLoadStrategy(context, dataManager)
        val databaseStrategy: DatabaseLoadStrategy<Long> = if (referencesEnabled) {
            ReferenceDatabaseLoadStrategy(context)
        } else {
            ThreadsInFolderDatabaseLoadStrategy(context)
        }
        return MailEntityRepositoryImpl(context, dataManager, accessChecker,
                repository, serverStrategy, databaseStrategy)
    }

    /**
     * Keyed by a String; this builder and createSearchRepository use the origin repository with a
     * cache strategy whatever the reference flag says.
     */
    fun createThreadMessagesRepository(): MailEntityRepository<String, MailItemsHolder<MailMessage>> {
        val accessChecker = BaseLoadAccessChecker<String>(context, dataManager)
        val cacheStrategy = MessagesInThreadCacheLoadStrategy(dataManager)
        val repository = ConcreteOriginLocalRepository(dataManager, accessorFactory, cacheStrategy)
        val serverStrategy = MessagesInThreadNetworkLoadStrategy(context, dataManager)
        val databaseStrategy = MessagesInThreadDatabaseLoadStrategy(context)
        return MailEntityRepositoryImpl(context, dataManager, accessChecker,
                repository, serverStrategy, databaseStrategy)
    }

    /**
     * noConversation is passed only to the origin-path cache and database strategies; with
     * references enabled no component built here receives it.
     */
    fun createFolderEntitiesRepository(noConversation: Boolean): MailEntityRepository<Long, List<MailListItem<*>>> {
        val accessChecker = FolderLoadAccessChecker(context, dataManager)
        // The result is a list of mixed list items rather than a holder of one entity type, so the
        // Common local repositories are used instead of the Concrete ones.
        val repository: MailEntityLocalRepository<Long, List<MailListItem<*>>> =
            if (referencesEnabled) {
                CommonReferencesLocalRepository(context, dataManager)
            } else {
                val cacheStrategy = MailEntitiesInFolderCacheLoadStrategy(context, dataManager, noConversation)
                CommonOriginLocalRepository(dataManager, accessorFactory, cacheStrategy)
            }
        val serverStrategy = MailEntitiesInFolderNetworkLoadStrategy(context, dataManager)
        val databaseStrategy: DatabaseLoadStrategy<Long> = if (referencesEnabled) {
            ReferenceDatabaseLoadStrategy(context)
        } else {
            MailEntitiesInFolderDatabaseLoadStrategy(context, noConversation)
        }
        return MailEntityRepositoryImpl(context, dataManager, accessChecker,
                repository, serverStrategy, databaseStrategy)
    }

    /**
     * Keyed by the MailboxSearch itself; unlike the other database strategies, the search one also
     * receives the data manager.
     */
    fun createSearchRepository(): MailEntityRepository<MailboxSearch, MailItemsHolder<MailMessage>> {
        val accessChecker = BaseLoadAccessChecker<MailboxSearch>(context, dataManager)
        val cacheStrategy = SearchCacheLoadStrategy(dataManager)
        val repository = ConcreteOriginLocalRepository(dataManager, accessorFactory, cacheStrategy)
        val serverStrategy = SearchNetworkLoadStrategy(context, dataManager)
        val databaseStrategy = SearchDatabaseLoadStrategy(context, dataManager)
        // SearchRepositoryImpl receives the same six arguments that the other builders pass to
        // MailEntityRepositoryImpl.
        return SearchRepositoryImpl(context, dataManager, accessChecker,
                repository, serverStrategy, databaseStrategy)
    }

    /**
     * No network or database strategy is created here; the representation repository gets only the
     * context, the data manager and a BaseLoadAccessChecker whose key type is inferred from its
     * constructor.
     */
    fun createLoadRepresentationRepository(): LoadRepresentationRepository {
        return LoadRepresentationRepository(context, dataManager,
                BaseLoadAccessChecker(context, dataManager))
    }
}
