/*
 * Fetches a caller-identification token by running an authorized calls-token server command on the
 * calling thread and reporting the outcome through the given callback. The login and folder state
 * are read from the current mailbox context of the CommonDataManager found through the Locator.
 * The same pair goes into the request params and into the authorizing wrapper, so both describe
 * one account.
 */
package ru.pelraro.logic.content.impl

import android.content.Context
import ru.pelraro.calleridentification.sdk.CallerIdentificationTokenRequester
import ru.pelraro.calls.CallsRepository
import ru.pelraro.data.cmd.server.calls.CallsTokenRequest
import ru.pelraro.logic.content.MailboxContextUtil
import ru.pelraro.mailbox.cmd.CommandStatus
import ru.pelraro.mailbox.cmd.ExecutionResult
import ru.pelraro.mailbox.cmd.ExecutorSelectors
import ru.pelraro.serverapi.AuthorizedCommandImpl
import ru.pelraro.serverapi.ServerCommandBaseParams
import ru.pelraro.utils.Locator

internal class CallerIdentificationTokenRequesterImpl(
        private val context: Context
) : CallerIdentificationTokenRequester {

    override fun requestToken(callback: CallerIdentificationTokenRequester.ResultCallback) {
        val manager: CommonDataManager = Locator.from(context).locate(CommonDataManager::class.java)
        val login = manager.mailboxContext.profile.login
        val state = MailboxContextUtil.getFolderState(manager.mailboxContext)
        // Blocks until the token request has finished
        val result = AuthorizedCommandImpl(
                manager.applicationContext,
                CallsTokenRequest(manager.applicationContext, ServerCommandBaseParams(login, state)),
                login, state
        ).execute(ExecutorSelectors.defaultSelector()).obtainResult()
        // A Success that does not hold an OK status becomes a RuntimeException carrying that
        // status, so the caller gets non-OK replies and outright failures through the same
        // onAuthorizationError path.
        if (result is ExecutionResult.Success) {
            if (result.value is CommandStatus.OK<*>) {
                // The OK payload is cast to RequestTokenResult. A payload of any other type would
                // throw ClassCastException out of requestToken rather than reach the callback.
                callback.onToken(((result.value as CommandStatus.OK<*>).data as CallsRepository.RequestTokenResult).token)
            } else {
                callback.onAuthorizationError(RuntimeException("Token was not obtained: ${result.value}"))
            }
        } else {
            // For any result other than Success, onFailure hands its error to
            // onAuthorizationError.
            result.onFailure { callback.onAuthorizationError(it) }
        }

    }
}
