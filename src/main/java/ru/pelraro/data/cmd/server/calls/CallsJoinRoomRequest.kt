/*
 * Joins a room by POSTing to api/v3/room/{room_id}/member and parses the member token and optional
 * links from the JSON reply. Response handling is layered: the base CallsResponseProcessor is
 * built first and handed to CallsResponseNoRoomAccessProcessor along with the delegate and
 * response. The room id is sent twice, once in the body and once in the URL path.
 */
package ru.pelraro.data.cmd.server.calls

import android.content.Context
import org.json.JSONException
import org.json.JSONObject
import ru.pelraro.calls.CallsRepository
import ru.pelraro.network.HttpMethod
import ru.pelraro.network.NetworkCommand
import ru.pelraro.network.Param
import ru.pelraro.network.ResponseProcessor
import ru.pelraro.network.ServerApi
import ru.pelraro.network.UrlPath
import ru.pelraro.serverapi.FolderState
import ru.pelraro.serverapi.ServerCommandBaseParams
import ru.pelraro.util.log.Log

@UrlPath(pathSegments = ["api", "v3", "room", "{room_id}", "member"])
class CallsJoinRoomRequest(context: Context, params: Params)
    : CallsBasePostRequest<ServerCommandBaseParams, Any>(context, params) {

    override fun onPostExecuteRequest(resp: NetworkCommand.Response): Any? {
        return parseRequestMemberResponse(resp)
    }

    override fun getResponseProcessor(
            resp: NetworkCommand.Response,
            serverApi: ServerApi<out NetworkCommand<*, *>>,
            customDelegate: NetworkCommand<ServerCommandBaseParams, Any>.NetworkCommandBaseDelegate): ResponseProcessor {
        // The inherited processor is created here and nested inside the room-access processor
        // rather than replaced.
        return CallsResponseNoRoomAccessProcessor(customDelegate,
                super.getResponseProcessor(resp, serverApi, customDelegate),
                resp)
    }

    protected fun parseRequestMemberResponse(resp: NetworkCommand.Response): CallsRepository.RequestMemberResult {

        val respStr = resp.respString
        try {
            val jsonObject = JSONObject(respStr)
            // "token" is mandatory, so a reply without it throws and is wrapped below.
            val token = jsonObject.getString("token")
            // optString gives an empty string for an absent key. So {"token":"t"} yields joinLink
            // "" and okId "".
            val joinLink = jsonObject.optString("join_link")
            val okId = jsonObject.optString("ok_id")
            return CallsRepository.RequestMemberResult(
                    token = token,
                    joinLink = joinLink,
                    okId = okId
            )

        } catch (e: JSONException) {
            e.printStackTrace()
            throw NetworkCommand.PostExecuteException(e)
        }
    }

    /**
     * This copy of the room id is bound to the POST body under "room_id".
     */
    class Params(@field:Param(method = HttpMethod.POST, name = "room_id")
                 private val roomId: String,
                 userLogin: String, state: FolderState?)
        : ServerCommandBaseParams(userLogin, state) {

        /**
         * This copies the same value into the {room_id} path placeholder, because a single field
         * carries only one Param binding.
         */
        @field:Param(method = HttpMethod.URL, name = "room_id")
        private val roomIdUrlPath: String = roomId

    }

    companion object {
        private val LOG = Log.getLog(CallsJoinRoomRequest::class.java)
    }
}
