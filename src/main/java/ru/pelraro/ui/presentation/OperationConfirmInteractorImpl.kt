/*
 * Turns DataManager's listener-based loading into data channels for confirming an EditOperation on
 * a set of mails and threads. loadInfo starts the sender-name and message-count loads inside
 * accessor.runWithAccess, and confirmOperation executes the operation there as well. DataManager
 * answers through the three Callback objects, which hand each call to this instance as listener.
 * The listener methods post a success or error Result to the state channel that callers read
 * through the getters. Every request takes its mail and thread ids from operation.editorFactory.
 */
package ru.pelraro.ui.presentation

import ru.pelraro.logic.content.DataManager
import ru.pelraro.logic.content.InteractorAccessInvoker
import ru.pelraro.logic.content.impl.EditOperation
import ru.pelraro.mailbox.cmd.Result
import ru.pelraro.march.channel.DataChannel
import ru.pelraro.march.interactor.Interactor

class OperationConfirmInteractorImpl(
	private val dataManager: DataManager,
	private val accessor: InteractorAccessInvoker,
	private val operation: EditOperation,
	private val withThreads: Boolean
) : Interactor(),
	OperationConfirmInteractor,
	DataManager.MessagesCountLoadListener,
	DataManager.OnCompleteListener,
	DataManager.SenderNamesLoadListener {

	/**
	 * Each of the three callbacks passes the DataManager call to this instance as listener, so
	 * results land in the listener methods below; a null call is ignored.
	 */
	private val senderNamesCallback = object : DataManager.Callback<DataManager.SenderNamesLoadListener> {
		override fun handle(call: DataManager.Call<DataManager.SenderNamesLoadListener>?) {
			call?.call(this@OperationConfirmInteractorImpl)
		}
	}

	private val messagesCountCallback = object : DataManager.Callback<DataManager.MessagesCountLoadListener> {
		override fun handle(call: DataManager.Call<DataManager.MessagesCountLoadListener>?) {
			call?.call(this@OperationConfirmInteractorImpl)
		}
	}

	private val completeCallback = object : DataManager.Callback<DataManager.OnCompleteListener> {
		override fun handle(call: DataManager.Call<DataManager.OnCompleteListener>?) {
			call?.call(this@OperationConfirmInteractorImpl)
		}
	}

	/**
	 * State channels come from the Interactor base's channelFactory; callers read the latest
	 * Result through the getters.
	 */
	private val senderNamesChannel: DataChannel<Result<Array<String>, Unit>> = channelFactory.createStateChannel()

	private val messagesCountChannel: DataChannel<Result<MessageCountInfo, Unit>> = channelFactory.createStateChannel()

	private val completionChannel: DataChannel<Result<Unit, Unit>> = channelFactory.createStateChannel()

	override fun onNamesLoaded(senderNames: Array<String>) {
		getSenderNames().post(Result.success(senderNames))
	}

	override fun onNamesFailed() {
		getSenderNames().post(Result.error())
	}

	override fun onCountLoaded(mails: Int, threads: Int) {
		getMessagesCount().post(Result.success(MessageCountInfo(mails, threads)))
	}

	/**
	 * An empty count is posted as an error Result, the same shape a failed load would take.
	 */
	override fun onCountEmpty() {
		getMessagesCount().post(Result.error())
	}

	override fun onCompleted() {
		getCompletion().post(Result.success())
	}

	override fun getSenderNames(): DataChannel<Result<Array<String>, Unit>> {
		return senderNamesChannel
	}

	override fun getMessagesCount(): DataChannel<Result<MessageCountInfo, Unit>> {
		return messagesCountChannel
	}

	override fun getCompletion(): DataChannel<Result<Unit, Unit>> {
		return completionChannel
	}

	override fun loadInfo() {
		loadSenderNames()
		countMessages()
	}

	/**
	 * Completion arrives through completeCallback and onCompleted; when withLoad is set, folder
	 * flags are then updated for the same mail and thread ids, outside runWithAccess.
	 */
	override fun confirmOperation(withLoad: Boolean) {
		accessor.runWithAccess {
			operation.execute(dataManager, completeCallback, it)
		}
		if(withLoad) {
			val messagesIds = operation.editorFactory.mailsIds
			val threadIds = operation.editorFactory.threadsIds
			dataManager.updateFolderFlags(messagesIds, threadIds, withLoad)
		}
	}
	
	private fun loadSenderNames() {
		accessor.runWithAccess {
			val messagesIds = operation.editorFactory.mailsIds
			val threadIds = operation.editorFactory.threadsIds
			dataManager.loadSenderNames(it, messagesIds, threadIds, senderNamesCallback)
		}
	}

	/**
	 * withThreads from the constructor is passed through unchanged; the result reaches
	 * onCountLoaded or onCountEmpty through messagesCountCallback.
	 */
	private fun countMessages() {
		accessor.runWithAccess {
			val messagesIds = operation.editorFactory.mailsIds
			val threadIds = operation.editorFactory.threadsIds
			dataManager.loadMessagesCount(it, messagesIds, threadIds, withThreads, messagesCountCallback)
		}
	}
}
