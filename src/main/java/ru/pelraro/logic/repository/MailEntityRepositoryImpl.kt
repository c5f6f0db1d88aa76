/*
 * Runs one repository's loads. Each entry point first checks access for the current profile and
 * key, then either reads through the local repository or builds a LoadMailsParams. That params
 * pairs a sync command from the server strategy with a database command from the database
 * strategy. A first-page server load submits both as one group and routes each finished child back
 * to its strategy through createLoadCallback. Loading more wraps both in GetMoreCmd and notifies
 * the server strategy on completion.
 */
package ru.pelraro.logic.repository

import android.content.Context

import ru.pelraro.data.cmd.database.AsyncDbHandler
import ru.pelraro.data.cmd.database.DatabaseCommandBase
import ru.pelraro.data.cmd.server.AuthorizedSimultaneousCommandGroup
import ru.pelraro.data.cmd.server.RequestInitiator
import ru.pelraro.data.cmd.server.SimpleDependentStatusCmd
import ru.pelraro.logic.cmd.GetMoreCmd
import ru.pelraro.logic.cmd.LoadMailsParams
import ru.pelraro.logic.content.AccessCallBackHolder
import ru.pelraro.logic.content.AccessibilityException
import ru.pelraro.logic.content.DataManager
import ru.pelraro.logic.content.impl.CommonDataManager
import ru.pelraro.logic.content.impl.CompositeLoadEntitiesCallback
import ru.pelraro.logic.content.impl.DefaultDataManagerImpl
import ru.pelraro.logic.repository.local.MailEntityLocalRepository
import ru.pelraro.logic.repository.strategy.access.LoadAccessChecker
import ru.pelraro.logic.repository.strategy.database.DatabaseLoadStrategy
import ru.pelraro.logic.repository.strategy.network.NetworkLoadStrategy
import ru.pelraro.mailbox.cmd.Command
import ru.pelraro.mailbox.cmd.SingleCommandCallback

open class MailEntityRepositoryImpl<ID, R>(val context: Context,
                                           val dataManager: CommonDataManager,
                                           val accessChecker: LoadAccessChecker<ID>,
                                           private val localRepository: MailEntityLocalRepository<ID, R>,
                                           val serverStrategy: NetworkLoadStrategy<ID>,
                                           val databaseStrategy: DatabaseLoadStrategy<ID>) :
        MailEntityRepository<ID, R> {

    @Throws(AccessibilityException::class)
    override fun loadEntitiesLocal(accessHolder: AccessCallBackHolder, id: ID,
                                   noConversations: Boolean, nextPage: Int,
                                   listener: MailEntityRepository.LoadEntitiesListener<R>) {
        // Access is checked before the local repository is touched, so if the check throws
        // AccessibilityException nothing is loaded.
        accessChecker.checkAccess(accessHolder, dataManager.mailboxContext.profile, id)
        localRepository.loadEntities(accessHolder, id, noConversations, nextPage, listener)
    }

    @Throws(AccessibilityException::class)
    override fun loadEntitiesFromServer(accessHolder: AccessCallBackHolder, id: ID,
                                        requestInitiator: RequestInitiator, pageSize: Int,
                                        callback: DataManager.Callback<DataManager.HeaderEventListener>) {
        val mailboxContext = dataManager.mailboxContext
        val account = mailboxContext.profile
        accessChecker.checkAccess(accessHolder, account, id)
        // Any non-positive page size falls back to 60: pageSize 0 or -5 gives a limit of 60,
        // pageSize 25 gives 25.
        val limitSize = if (pageSize > 0) pageSize else 60
        // A server load here starts at offset 0; the last two flags record whether the initiator
        // is standard or manual and whether the meta thread reports new emails.
        val params = LoadMailsParams(mailboxContext, id, 0, limitSize,
                requestInitiator.isStandardOrManual(), hasNewEmails())

        // The sync command is wrapped in a status command, and createLoadCallback later compares
        // against this wrapper, not the raw sync command, to recognise the sync result.
        val statusCmd = SimpleDependentStatusCmd(context, mailboxContext,
                serverStrategy.createSyncCommand(params, requestInitiator, true))
        val dbCommand = databaseStrategy.createDatabaseCommand(params)

        // Both commands go into one group; the load callback then sees each child finish and
        // handles it by identity or by type.
        val groupCmd = AuthorizedSimultaneousCommandGroup(dbCommand, statusCmd)

        val compositeCallback = CompositeLoadEntitiesCallback(dataManager, callback)
        val completionCallback = DefaultDataManagerImpl.OnAuthCommandCompletedWithListener(accessHolder, account, dataManager, compositeCallback)

        // onlyUpdate is passed as true here, while loadMoreEntities reports its sync with false.
        val loadCallBack = createLoadCallback(groupCmd, dbCommand, statusCmd, params, true)
        dataManager.submitCommandGroup(groupCmd, completionCallback, loadCallBack)
    }

    private fun hasNewEmails(): Boolean {
        val login = dataManager.currentLogin?: ""
        val metaThread = dataManager.metaThreadManager
                .getMetaThread(login, dataManager.lastSyncTime) ?: return false
        return metaThread.newEmailsCount > 0
    }

    @Throws(AccessibilityException::class)
    override fun loadMoreEntities(accessHolder: AccessCallBackHolder,
                                  id: ID, requestInitiator: RequestInitiator,
                                  nextOffset: Int, pageSize: Int,
                                  callback: DataManager.Callback<DataManager.HeaderEventListener>) {
        val mailboxContext = dataManager.mailboxContext
        val account = mailboxContext.profile
        accessChecker.checkAccess(accessHolder, account, id)
        // Same fallback written as the inverse test, while nextOffset is passed through:
        // nextOffset 60 with pageSize 0 gives offset 60, limit 60.
        val limitSize = if (pageSize <= 0) 60 else pageSize
        val params = LoadMailsParams(mailboxContext, id, nextOffset, limitSize)

        val syncCmd = serverStrategy.createSyncCommand(params, requestInitiator, true)
        val dbCmd = databaseStrategy.createDatabaseCommand(params)
        // These commands bypass createLoadCallback; GetMoreCmd receives both and is submitted on
        // its own.
        val cmd: Command<*, *> = GetMoreCmd(context, mailboxContext, dbCmd, syncCmd)

        val compositeCallback = object : CompositeLoadEntitiesCallback(dataManager, callback) {
            override fun onCommandCompleted(cmd: Command<*, *>) {
                super.onCommandCompleted(cmd)
                // The server strategy is told after the composite callback has run, with the raw
                // sync command and onlyUpdate false; no cancellation check happens here.
                serverStrategy.onSyncCompleted(params, syncCmd, false)
            }
        }

        val completionCallback = DefaultDataManagerImpl.OnAuthCommandCompletedWithListener(accessHolder, account, dataManager, compositeCallback)
        dataManager.submitCommand(cmd, completionCallback)
    }

    private fun RequestInitiator.isStandardOrManual(): Boolean {
        return this == RequestInitiator.STANDARD || this == RequestInitiator.MANUAL
    }

    /**
     * The keys are whatever the database strategy chosen by the factory reports.
     */
    override fun getDatabaseKeys(): Array<String> = databaseStrategy.getKeys()

    /**
     * Hands the sync and database results to their strategies unless the group or the command was cancelled.
     */
    protected fun createLoadCallback(groupCmd: Command<*, *>, dbCommand: Command<*, *>,
                                     command: Command<*, *>, params: LoadMailsParams<ID>,
                                     onlyUpdate: Boolean): SingleCommandCallback {
        return object : SingleCommandCallback {
            override fun <T> onCommandComplete(cmd: Command<*, T>, result: T) {
                // Results of a cancelled group or a cancelled child are dropped, so no strategy is
                // updated after the load was abandoned.
                if (!groupCmd.isCancelled && !cmd.isCancelled) {
                    // Identity comparison picks out the command passed in as command; any other
                    // command falls through to the database check.
                    if (cmd === command) {
                        serverStrategy.onSyncCompleted(params, command, onlyUpdate)
                    } else if (cmd is DatabaseCommandBase<*, *, *>) {
                        // Only an error-free CommonResponse reaches the database strategy; a
                        // response with an error or any other result type is ignored.
                        if (result is AsyncDbHandler.CommonResponse<*, *>
                                && !result.hasError()) {
                            databaseStrategy.onLoadedFromDatabase(params, result)
                        }
                    }
                }
            }
        }
    }
}
