/*
 * Asks the server for each account's auth status as one command group, filling a login-to-type map
 * that is the group's result. The constructor queues one push-auth request per profile and sets
 * the map as the result up front; as each request runs, its outcome writes that login's entry.
 */
package ru.pelraro.logic.auth

import android.content.Context

import java.util.LinkedHashMap

import org.json.JSONException

import ru.pelraro.auth.request.AuthType
import ru.pelraro.auth.request.PushAuthInfoRequest
import ru.pelraro.data.entities.MailboxProfile
import ru.pelraro.mailbox.cmd.Command
import ru.pelraro.mailbox.cmd.CommandGroup
import ru.pelraro.mailbox.cmd.CommandStatus
import ru.pelraro.mailbox.cmd.ExecutorSelector
import ru.pelraro.serverapi.ServerCommandBase

class AccountAuthStatusRequestCmd(profileList: List<MailboxProfile>, context: Context) : CommandGroup() {
    /**
     * Keeps profile order; a login listed twice keeps only the outcome of its last request.
     */
    private val authTypeByLogin: MutableMap<String, AccountAuthType> = LinkedHashMap()

    init {
        for (account in profileList) {
            addCommand(PushAuthInfoRequest(context, PushAuthInfoRequest.Params(account.login)))
        }
        result = authTypeByLogin
    }

    @Throws(JSONException::class)
    override fun <R> onExecuteCommand(command: Command<*, R>?, selector: ExecutorSelector?): R {
        val status = super.onExecuteCommand(command, selector)
        // This cast holds because init adds only PushAuthInfoRequest commands.
        val cmd = command as PushAuthInfoRequest
        val login = cmd.params.login
        // Unsupported unless the request succeeds with both flags set
        authTypeByLogin[login] = AccountAuthType.ACCOUNT_UNSUPPORTED
        if (ServerCommandBase.statusOK(status)) {
            val result = (status as CommandStatus.OK<*>).data as PushAuthInfoRequest.Result
            if (result.isServerSupported && result.isPinCodeVerified) {
                // Any auth type other than PASSWORD is recorded as SMS.
                authTypeByLogin[login] = if (result.authType == AuthType.PASSWORD) AccountAuthType.PASSWORD else AccountAuthType.SMS
            }
        }

        // The status is returned unchanged; the map entry is a side effect.
        return status
    }
}
