/*
 * Sends an action for a room to api/v1/room/{room_id}/action. The room id fills the path
 * placeholder and the action goes in the POST body. The reply body is never read, and the command
 * returns an EmptyResult.
 */
package ru.pelraro.data.cmd.server.calls

import android.content.Context
import java.io.IOException
import ru.pelraro.mailbox.cmd.CommandStatus
import ru.pelraro.mailbox.cmd.EmptyResult
import ru.pelraro.mailbox.cmd.ExecutorSelector
import ru.pelraro.network.HttpMethod
import ru.pelraro.network.NetworkCommand
import ru.pelraro.network.Param
import ru.pelraro.network.UrlPath
import ru.pelraro.serverapi.FolderState
import ru.pelraro.serverapi.ServerCommandBaseParams

@UrlPath(pathSegments = ["api", "v1", "room", "{room_id}", "action"])
class CallsCommitCallStateRequest(context: Context, params: Params)
    : CallsBasePostRequest<ServerCommandBaseParams, Any>(context, params) {

    override fun onPostExecuteRequest(resp: NetworkCommand.Response): Any {
        return parseResponse(resp)
    }

    /**
     * The response is ignored, so any reply that reaches post-execution gives a new, empty result.
     */
    protected fun parseResponse(resp: NetworkCommand.Response?): EmptyResult {
        return EmptyResult()
    }

    /**
     * Passes straight to the inherited execution with no extra steps.
     */
    override fun onExecute(selector: ExecutorSelector?): CommandStatus<*> {
        return super.onExecute(selector)
    }

    @Throws(IOException::class)
    override fun executeRequest(): NetworkCommand.Response {
        return super.executeRequest()
    }

    /**
     * The room id is bound to the URL placeholder and the action to the body. The login and folder
     * state go to the base params.
     */
    class Params(
            @field:Param(method = HttpMethod.URL, name = "room_id")
            private val roomId: String,
            @field:Param(method = HttpMethod.POST, name = "action")
            private val action: String,
            login: String,
            state: FolderState?
    ) : ServerCommandBaseParams(login, state)
}
