/*
 * Fetches pending actions for a call room by sending a GET to the room's action path. The reply's
 * "commands" array is reduced to a single Action. Params puts the room id both in the query and in
 * the {room_id} path segment. Replies pass through CallsResponseNoRoomAccessProcessor, which wraps
 * the base processor. onPostExecuteRequest then hands the body to parseAction.
 */
package ru.pelraro.data.cmd.server.calls

import android.content.Context
import org.json.JSONException
import org.json.JSONObject
import ru.pelraro.calls.CallsRepository.Action
import ru.pelraro.network.HttpMethod
import ru.pelraro.network.NetworkCommand
import ru.pelraro.network.Param
import ru.pelraro.network.ResponseProcessor
import ru.pelraro.network.ServerApi
import ru.pelraro.network.UrlPath
import ru.pelraro.serverapi.FolderState
import ru.pelraro.serverapi.ServerCommandBaseParams
import ru.pelraro.util.log.Log

@UrlPath(pathSegments = ["api", "v1", "room", "{room_id}", "action"])
class CallsRoomActionsRequest : CallsBaseGetRequest{

    constructor(context: Context?, params : Params) : super(context, params)

    override fun onPostExecuteRequest(response: Response): Any? {
        return parseAction(response)
    }

    override fun getResponseProcessor(resp: Response, serverApi: ServerApi<out NetworkCommand<*, *>>, customDelegate: NetworkCommandBaseDelegate): ResponseProcessor {
        return CallsResponseNoRoomAccessProcessor(customDelegate, super.getResponseProcessor(resp, serverApi, customDelegate), resp)
    }

    /**
     * Returns the first command named accept, add or call, skipping any other names. An empty
     * array or no match yields Action.Unknown. A missing "commands", "command" or "id"
     * throws instead.
     */
    protected fun parseAction(resp: Response): Action{
        val data = resp.respString
        try {
            val result = JSONObject(data)
            val commands = result.getJSONArray("commands")
            if(commands.length() > 0) {
                // Entries are checked in array order. For [{"command":"other","id":"1"}, an accept
                // entry with id "2"], the first entry is skipped and Action.Answer with userId "2"
                // is returned.
                for (i in 0..commands.length() - 1) {
                    val command = commands.getJSONObject(i)
                    val commandText = command.getString("command")
                    val userId = command.getString("id")
                    // "call_params" and its keys are optional. When any of them is absent, the
                    // matching string falls back to "", so a returned Action can carry empty ids.
                    val callParams = command.optJSONObject("call_params")
                    val conversationParams = callParams?.optString("conversation_params")?:""
                    val callId = callParams?.optString("call_id")?:""
                    val callerId = callParams?.optString("caller_id")?:""

                    if(commandText == ActionsTypes.ACCEPT_CALL.actionName){
                        return Action.Answer(userId, conversationParams, callId, callerId)
                    }else if(commandText == ActionsTypes.ADD_PARTICIPANT.actionName){
                        return Action.Add(userId, conversationParams, callId, callerId)
                    }else if(commandText == ActionsTypes.CALL.actionName){
                        return Action.Call(userId, conversationParams, callId, callerId)
                    }
                }
            }
        } catch (e: JSONException) {
            log.e(e.message, e)
            e.printStackTrace()
            // After logging, a JSON error is rethrown as PostExecuteException, so a malformed
            // reply fails the command instead of producing Action.Unknown.
            throw NetworkCommand.PostExecuteException(e)
        }
        return Action.Unknown
    }

    /**
     * One room id serves two roles: the GET-marked field is sent as the room_id parameter, and the
     * URL-marked field fills {room_id} in the UrlPath.
     */
    class Params: ServerCommandBaseParams{
        @field:Param(name = "room_id", method = HttpMethod.GET)
        private val roomId: String
        @field:Param(name = "room_id", method = HttpMethod.URL)
        private val roomIdUrlPath: String

        constructor(login: String, state: FolderState?, roomId: String) : super(login, state){
            this.roomId = roomId
            // Copying the same value keeps the path segment and the query parameter naming the
            // same room.
            this.roomIdUrlPath = this.roomId
        }
    }

    companion object {
        private val log = Log.getLog(CallsRoomActionsRequest::class.java)
    }
}
