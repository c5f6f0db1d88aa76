/*
 * Declares what a confirmation screen loads and observes: sender names, message counts and
 * completion, each as a Result channel.
 */
package ru.pelraro.ui.presentation

import ru.pelraro.mailbox.cmd.Result
import ru.pelraro.march.channel.DataChannel

interface OperationConfirmInteractor {

	fun getSenderNames() : DataChannel<Result<Array<String>, Unit>>

	fun getMessagesCount() : DataChannel<Result<MessageCountInfo, Unit>>

	fun getCompletion(): DataChannel<Result<Unit, Unit>>

	fun loadInfo()

	fun confirmOperation(withLoad: Boolean)
}
