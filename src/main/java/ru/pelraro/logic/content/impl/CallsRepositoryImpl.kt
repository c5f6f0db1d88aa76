/*
 * Wraps each calls-server request in an AuthorizedCommandImpl built with the current login and
 * folder state, runs it on the default executor, and observes it through the default scheduler.
 * The outcome goes to a Kotlin callback. Every method has the same shape: an OK status becomes a
 * success whose payload is cast to the expected result type, and cancellation, an exception or any
 * other status becomes an error. Only the room-action and join requests pass the server's
 * no-access-to-room reply through as a typed error. The class is open, and its login and
 * folder-state helpers are public.
 */
package ru.pelraro.logic.content.impl

import ru.pelraro.calls.CallsRepository
import ru.pelraro.data.cmd.server.calls.ActionsTypes
import ru.pelraro.data.cmd.server.calls.CallsCommitCallStateRequest
import ru.pelraro.data.cmd.server.calls.CallsCreateRoomRequest
import ru.pelraro.data.cmd.server.calls.CallsJoinRoomRequest
import ru.pelraro.data.cmd.server.calls.CallsResponseNoRoomAccessProcessor
import ru.pelraro.data.cmd.server.calls.CallsRoomActionsRequest
import ru.pelraro.data.cmd.server.calls.CallsRoomInfoRequest
import ru.pelraro.logic.content.MailboxContextUtil
import ru.pelraro.mailbox.cmd.CommandStatus
import ru.pelraro.mailbox.cmd.ExecutorSelectors
import ru.pelraro.mailbox.cmd.ObservableFuture
import ru.pelraro.mailbox.cmd.Result
import ru.pelraro.mailbox.cmd.Schedulers
import ru.pelraro.serverapi.AuthorizedCommandImpl
import ru.pelraro.serverapi.ServerCommandBaseParams

open class CallsRepositoryImpl(private val dataManager: CommonDataManager) : CallsRepository {

    /**
     * Asks the server for the action pending in the given room. Each of the three observer
     * branches calls the callback once with a Result.
     */
    override fun requestAction(roomId: String, callback: (Result<CallsRepository.Action, CallsRepository.Error>) -> Unit) {
        val login = getLogin()
        val folderState = getFolderState()
        AuthorizedCommandImpl(
                dataManager.applicationContext,
                CallsRoomActionsRequest(dataManager.applicationContext, CallsRoomActionsRequest.Params(login, folderState, roomId)),
                login,
                folderState
        )
                .execute(ExecutorSelectors.defaultSelector())
                .observe(Schedulers.defaultScheduler(), object : ObservableFuture.Observer<Any?> {
                    override fun onDone(o: Any?) {
                        // An OK payload is cast to Action, and NO_ACCESS_TO_ROOM forwards its own
                        // data as the error. Any other value, including null, collapses into
                        // EmptyError, so the caller cannot tell those cases apart.
                        when(o) {
                            is CommandStatus.OK<*> -> callback(Result.success(o.data as CallsRepository.Action))
                            is CallsResponseNoRoomAccessProcessor.NO_ACCESS_TO_ROOM -> callback(Result.error(o.data))
                            else -> callback(Result.error(CallsRepository.Error.EmptyError))
                        }
                    }

                    override fun onCancelled() {
                        callback(Result.error(CallsRepository.Error.EmptyError))
                    }

                    // The exception is not passed on, so the caller sees the same EmptyError as
                    // for a cancellation.
                    override fun onError(e: Exception?) {
                        callback(Result.error(CallsRepository.Error.EmptyError))
                    }
                })
    }

    /**
     * Joins the room. Params take the room id first, then login and folder state, and the reply is
     * mapped the same way as in requestAction.
     */
    override fun requestMember(roomId: String, callback: (Result<CallsRepository.RequestMemberResult, CallsRepository.Error>) -> Unit) {
        val login = getLogin()
        val folderState = getFolderState()
        AuthorizedCommandImpl(
                dataManager.applicationContext,
                CallsJoinRoomRequest(dataManager.applicationContext, CallsJoinRoomRequest.Params(roomId, login, folderState)),
                login, folderState
        ).execute(ExecutorSelectors.defaultSelector())
                .observe(Schedulers.defaultScheduler(), object : ObservableFuture.Observer<Any?> {
                    override fun onDone(o: Any?) {
                        // An OK payload must be a RequestMemberResult, or the cast throws inside
                        // the observer.
                        when(o) {
                            is CommandStatus.OK<*> -> callback(Result.success(o.data as CallsRepository.RequestMemberResult))
                            is CallsResponseNoRoomAccessProcessor.NO_ACCESS_TO_ROOM -> callback(Result.error(o.data))
                            else -> callback(Result.error(CallsRepository.Error.EmptyError))
                        }
                    }

                    override fun onCancelled() {
                        callback(Result.error(CallsRepository.Error.EmptyError))
                    }

                    override fun onError(e: Exception?) {
                        callback(Result.error(CallsRepository.Error.EmptyError))
                    }
                })
    }


    /**
     * Creates a room under the current account. The error type is Unit, so callers learn only that
     * creation did not succeed, not why.
     */
    override fun createRoom(callback: (Result<CallsRepository.CreateRoomResult, Unit>) -> Unit) {
        val login = getLogin()
        val folderState = getFolderState()
        AuthorizedCommandImpl(
                dataManager.applicationContext,
                CallsCreateRoomRequest(dataManager.applicationContext, ServerCommandBaseParams(login, folderState)),
                login, folderState
        ).execute(ExecutorSelectors.defaultSelector())
                .observe(Schedulers.defaultScheduler(), object : ObservableFuture.Observer<Any?> {
                    override fun onDone(o: Any?) {
                        // With no no-access case here, every non-OK status, like cancellation and
                        // exceptions, is reported as Result.error().
                        when(o) {
                            is CommandStatus.OK<*> -> callback(Result.success(o.data as CallsRepository.CreateRoomResult))
                            else -> callback(Result.error())
                        }
                    }

                    override fun onCancelled() {
                        callback(Result.error())
                    }

                    override fun onError(e: Exception?) {
                        callback(Result.error())
                    }
                })
    }

    /**
     * Commits a call state for the room using the ACCEPT_CALL action name. The reply carries no
     * payload either way: an OK status gives Result.success() and everything else gives
     * Result.error().
     */
    override fun closeRoom(roomId: String, callback: (Result<Unit, Unit>) -> Unit) {
        val login = getLogin()
        val folderState = getFolderState()
        AuthorizedCommandImpl(
                dataManager.applicationContext,
                CallsCommitCallStateRequest(
                        dataManager.applicationContext,
                        CallsCommitCallStateRequest.Params(roomId, ActionsTypes.ACCEPT_CALL.actionName, login, folderState)
                ),
                login, folderState
        ).execute(ExecutorSelectors.defaultSelector())
                .observe(Schedulers.defaultScheduler(), object : ObservableFuture.Observer<Any?> {
                    override fun onDone(o: Any?) {
                        when(o) {
                            is CommandStatus.OK<*> -> callback(Result.success())
                            else -> callback(Result.error())
                        }
                    }

                    override fun onCancelled() {
                        callback(Result.error())
                    }

                    override fun onError(e: Exception?) {
                        callback(Result.error())
                    }
                })
    }



    /**
     * Fetches room info, passing the room id as both of the first two Params values.
     */
    override fun getRoomInfo(roomId: String, callback: (Result<CallsRepository.RoomInfoResult, Unit>) -> Unit) {
        val login = getLogin()
        val folderState = getFolderState()
        AuthorizedCommandImpl(
                dataManager.applicationContext,
                CallsRoomInfoRequest(
                        dataManager.applicationContext,
                        CallsRoomInfoRequest.Params(roomId, roomId, login, folderState)
                ),
                login, folderState
        ).execute(ExecutorSelectors.defaultSelector())
                .observe(Schedulers.defaultScheduler(), object : ObservableFuture.Observer<Any?> {
                    override fun onDone(o: Any?) {
                        when(o) {
                            is CommandStatus.OK<*> -> callback(Result.success(o.data as CallsRepository.RoomInfoResult))
                            else -> callback(Result.error())
                        }
                    }

                    override fun onCancelled() {
                        callback(Result.error())
                    }

                    override fun onError(e: Exception?) {
                        callback(Result.error())
                    }
                })
    }

    /**
     * Read from the live mailbox context on each call, so a request built after an account switch
     * uses the new folder state.
     */
    fun getFolderState() = MailboxContextUtil.getFolderState(dataManager.mailboxContext)

    /**
     * Each request method calls this and getFolderState once and reuses the values, so its params
     * and its authorizing wrapper get the same login and state.
     */
    fun getLogin(): String = dataManager.mailboxContext.profile.login
}
