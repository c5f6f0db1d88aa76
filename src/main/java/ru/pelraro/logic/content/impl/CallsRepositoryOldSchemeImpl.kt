/*
 * Gets the current account into a call room in two server requests that run one after the other.
 * It first fetches a calls token using the account's login and folder state, and then joins the
 * room with that token. Both requests run as AuthorizedCommandImpl on the default executor and
 * report back on the main thread. A non-OK status, a cancellation or an exception in either step
 * reaches the caller as an error. A successful result carries only the token.
 */
package ru.pelraro.logic.content.impl

import ru.pelraro.calls.CallsRepository
import ru.pelraro.data.cmd.server.calls.CallsJoinRoomRequest
import ru.pelraro.data.cmd.server.calls.CallsJoinRoomV1Request
import ru.pelraro.data.cmd.server.calls.CallsTokenRequest
import ru.pelraro.logic.content.MailboxContextUtil
import ru.pelraro.mailbox.cmd.CommandStatus
import ru.pelraro.mailbox.cmd.ExecutorSelectors
import ru.pelraro.mailbox.cmd.ObservableFuture
import ru.pelraro.mailbox.cmd.Result
import ru.pelraro.mailbox.cmd.Schedulers
import ru.pelraro.serverapi.AuthorizedCommandImpl
import ru.pelraro.serverapi.FolderState
import ru.pelraro.serverapi.ServerCommandBaseParams

class CallsRepositoryOldSchemeImpl(private val dataManager: CommonDataManager) : CallsRepositoryImpl(dataManager) {

    /**
     * Reads the login and folder state once and passes the same values to both requests, so both
     * run for the same account.
     */
    override fun requestMember(roomId: String, callback: (Result<CallsRepository.RequestMemberResult, CallsRepository.Error>) -> Unit) {
        val login = dataManager.mailboxContext.profile.login
        val folder = MailboxContextUtil.getFolderState(dataManager.mailboxContext)

        requestToken(login, folder) { result ->
            val data = result.getOrNull()
            // If the token request fails, is cancelled or throws, there is no token to build the
            // result from. The join is then skipped and EmptyError is reported.
            if (data == null) {
                callback(Result.error(CallsRepository.Error.EmptyError))
                return@requestToken
            }

            joinRoom(login, folder, roomId, data.token, callback)
        }
    }

    /**
     * The error type is Unit, so the caller only learns whether the request succeeded. The cause
     * of a failure is not kept.
     */
    private fun requestToken(login: String, folder: FolderState, callback: (Result<CallsRepository.RequestTokenResult, Unit>) -> Unit) {
        val params = ServerCommandBaseParams(login, folder)
        // apply makes the request object available as this, so it can be wrapped in
        // AuthorizedCommandImpl together with the same login and folder.
        CallsTokenRequest(dataManager.applicationContext, params).apply {
            AuthorizedCommandImpl(dataManager.applicationContext, this, login, folder).execute(ExecutorSelectors.defaultSelector()).observe(Schedulers.mainThread(), object : ObservableFuture.Observer<Any> {
                override fun onDone(result: Any?) {
                    // Only CommandStatus.OK counts as success. Its data is cast to
                    // RequestTokenResult, so any other payload type fails the cast on the main
                    // thread.
                    if (result is CommandStatus.OK<*>) {
                        callback(Result.success(result.data as CallsRepository.RequestTokenResult))
                    } else {
                        callback(Result.error())
                    }
                }

                override fun onCancelled() {
                    callback(Result.error())
                }

                override fun onError(ex: Exception) {
                    callback(Result.error())
                }
            })
        }
    }

    /**
     * The join response data is never read. Success only means the status was OK, and the result
     * is built from the token obtained in the first step.
     */
    private fun joinRoom(login: String, folder: FolderState, roomId: String, token: String,
                         callback: (Result<CallsRepository.RequestMemberResult, CallsRepository.Error>) -> Unit) {
        val params = CallsJoinRoomRequest.Params(roomId, login, folder)
        CallsJoinRoomV1Request(dataManager.applicationContext, params).apply {
            AuthorizedCommandImpl(dataManager.applicationContext, this, login, folder).execute(ExecutorSelectors.defaultSelector()).observe(Schedulers.mainThread(), object : ObservableFuture.Observer<Any> {
                override fun onDone(result: Any?) {
                    if (result is CommandStatus.OK<*>) {
                        callback(Result.success(getMemberResult(token)))
                    } else {
                        callback(Result.error(CallsRepository.Error.EmptyError))
                    }
                }

                override fun onCancelled() {
                    callback(Result.error(CallsRepository.Error.EmptyError))
                }

                override fun onError(ex: Exception) {
                    callback(Result.error(CallsRepository.Error.EmptyError))
                }
            })
        }
    }

    /**
     * Only the token field is filled in; the other two fields are empty strings.
     */
    private fun getMemberResult(token: String): CallsRepository.RequestMemberResult {
        return CallsRepository.RequestMemberResult(token, "", "")
    }
}
