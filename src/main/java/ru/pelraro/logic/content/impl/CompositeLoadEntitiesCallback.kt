/*
 * Turns the completion of a header-loading command into a call on a HeaderEventListener. The
 * command may run alone or inside a SimultaneousCommandGroup. An OK status hands its data holder
 * to onHeadersLoaded. ERROR_FOLDER_NOT_EXIST restarts sync and does not notify the listener. Any
 * other status is mapped to a HeaderEventError and passed on together with whether any accounts
 * exist.
 */
package ru.pelraro.logic.content.impl

import ru.pelraro.data.cmd.server.SimpleDependentStatusCmd
import ru.pelraro.logic.cmd.CheckNewBase
import ru.pelraro.logic.cmd.SyncMailItemsCommand
import ru.pelraro.logic.content.DataManager
import ru.pelraro.logic.content.HeaderEventError
import ru.pelraro.mailbox.cmd.Command
import ru.pelraro.mailbox.cmd.CommandStatus
import ru.pelraro.mailbox.cmd.OnCommandCompleted
import ru.pelraro.mailbox.cmd.SimultaneousCommandGroup
import ru.pelraro.network.NetworkCommandStatus
import ru.pelraro.serverapi.MailCommandStatus

open class CompositeLoadEntitiesCallback(
        private val mDataManager: DataManager,
        private val callback: DataManager.Callback<DataManager.HeaderEventListener>?)
    : OnCommandCompleted {

    override fun onCommandCompleted(cmd: Command<*, *>) {
        // When the callback is null, the completion is ignored completely, including the sync
        // restart for a missing folder.
        callback?.run { handleResultListener(callback, cmd) }
    }

    private fun handleResultListener(callback: DataManager.Callback<DataManager.HeaderEventListener>, cmd: Command<*, *>) {
        val status: CommandStatus<*>? = findCommandStatus(cmd)
        // NOT_MODIFIED is excluded explicitly because this condition allows it to also be an OK.
        // Such a status goes to the error branch and maps to HeaderEventError.NOT_MODIFIED.
        if (status is CommandStatus.OK<*> && status !is CommandStatus.NOT_MODIFIED<*>) {
            // Assumes that the payload of an OK status is a ResultCheckNewHolder.
            val holder = status.data as CheckNewBase.ResultCheckNewHolder<*, *>
            callback.handle { it.onHeadersLoaded(holder) }
        } else {
            if (status is MailCommandStatus.ERROR_FOLDER_NOT_EXIST) {
                // Here the listener is not called; a fresh sync is started instead.
                mDataManager.startSync()
            } else {
                val error = status.toHeaderEventError()
                callback.handle { callee -> callee.onHeaderError(error, mDataManager.hasAccounts()) }
            }
        }
    }

    // Picks the status of the sync command when several commands ran together
    private fun findCommandStatus(cmd: Command<*, *>): CommandStatus<*>? {
        // A cancelled command is reported as CANCELLED whatever result it has stored.
        if (cmd.isCancelled) {
            return CommandStatus.CANCELLED<Any>()
        }
        if (cmd is SimultaneousCommandGroup<*, *>) {
            for ((key, value) in cmd.result) {
                // Commands wrapped in SimpleDependentStatusCmd are unwrapped, so a wrapped
                // SyncMailItemsCommand still matches.
                val command = if (key is SimpleDependentStatusCmd) key.command else key
                if (command is SyncMailItemsCommand) {
                    // The first matching entry in the iteration order of the result map wins.
                    return value as CommandStatus<*>?
                }
            }
            // A group without a sync command yields null, which later becomes
            // HeaderEventError.NULL.
            return null
        }
        return cmd.result as CommandStatus<*>?
    }

    private fun CommandStatus<*>?.toHeaderEventError() =
            when {
                this == null -> HeaderEventError.NULL
                this is CommandStatus.CANCELLED<*> -> HeaderEventError.CANCELED
                this is CommandStatus.NOT_MODIFIED<*> -> HeaderEventError.NOT_MODIFIED
                this is CommandStatus.NOT_EXECUTED<*> -> HeaderEventError.NO_EXECUTED
                this is NetworkCommandStatus.FOLDER_ACCESS_DENIED -> HeaderEventError.FOLDER_ACCESS_DENIED
                this is MailCommandStatus.IMAP_ACTIVATION_NOT_READY -> HeaderEventError.IMAP_ACTIVATION_NOT_READY
                this is NetworkCommandStatus.ERROR_RETRY_LIMIT_EXCEEDED -> HeaderEventError.ERROR_RETRY_LIMIT_EXCEEDED
                this is CommandStatus.ERROR<*> -> HeaderEventError.ERROR
                else -> HeaderEventError.UNDEFINED
            }

}
