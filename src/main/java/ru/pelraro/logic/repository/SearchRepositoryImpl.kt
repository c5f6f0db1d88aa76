package ru.pelraro.logic.repository

import android.content.Context
import ru.pelraro.data.entities.MailboxSearch
import ru.pelraro.logic.content.impl.CommonDataManager
import ru.pelraro.logic.repository.local.MailEntityLocalRepository
import ru.pelraro.logic.repository.strategy.access.LoadAccessChecker
import ru.pelraro.logic.repository.strategy.database.DatabaseLoadStrategy
import ru.pelraro.logic.repository.strategy.network.NetworkLoadStrategy

/**
 * The search results repository: a search is never served from what an earlier search left, so
 * a local load with no server results yet gives an empty list.
 */
class SearchRepositoryImpl<R>(context: Context,
                              dataManager: CommonDataManager,
                              accessChecker: LoadAccessChecker<MailboxSearch>,
                              localRepository: MailEntityLocalRepository<MailboxSearch, R>,
                              serverStrategy: NetworkLoadStrategy<MailboxSearch>,
                              databaseStrategy: DatabaseLoadStrategy<MailboxSearch>) :
        MailEntityRepositoryImpl<MailboxSearch, R>(context, dataManager, accessChecker, localRepository,
                serverStrategy, databaseStrategy)
