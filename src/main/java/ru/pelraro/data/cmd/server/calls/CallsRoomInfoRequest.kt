/*
 * Reads a call room's details by sending a GET to the room path and parses the reply into a
 * RoomInfoResult. The result holds the room record and its member list. parseRoomInfoResult drives
 * the parse and hands the "room" object and each "members" entry to the two private helpers. A
 * missing key or a wrong type anywhere aborts the whole parse with PostExecuteException. Params
 * supplies room_id for both the path and the query.
 */
package ru.pelraro.data.cmd.server.calls

import android.content.Context
import org.json.JSONException
import org.json.JSONObject
import ru.pelraro.calls.CallsRepository.RoomInfo
import ru.pelraro.calls.CallsRepository.RoomInfoResult
import ru.pelraro.calls.CallsRepository.RoomMemberInfo
import ru.pelraro.network.HttpMethod
import ru.pelraro.network.NetworkCommand
import ru.pelraro.network.Param
import ru.pelraro.network.UrlPath
import ru.pelraro.serverapi.FolderState
import ru.pelraro.serverapi.ServerCommandBaseParams

@UrlPath(pathSegments = ["api", "v1", "room", "{room_id}"])
class CallsRoomInfoRequest : CallsBaseGetRequest{

    constructor(context: Context?, params : ServerCommandBaseParams) : super(context, params)

    override fun onPostExecuteRequest(response: Response): Any? {
        return parseRoomInfoResult(response)
    }

    protected fun parseRoomInfoResult(resp: Response): RoomInfoResult{
        val data = resp.respString
        try {
            val result = JSONObject(data)
            val roomNode = result.getJSONObject("room")

            val room = parseRoomInfo(roomNode)

            // "members" is required, but it may be empty, which yields an empty list. For
            // [{"user_id":"a","nickname":"n"}], the list holds one RoomMemberInfo("a","n").
            val membersNode = result.getJSONArray("members")

            val members: MutableList<RoomMemberInfo> = ArrayList()
            if(membersNode.length() > 0) {
                for (i in 0..membersNode.length() - 1) {
                    val master = membersNode.getJSONObject(i)
                    members.add(parseRoomMemberInfo(master))
                }
            }


            return RoomInfoResult(room, members)
        } catch (e: JSONException) {
            e.printStackTrace()
            throw NetworkCommand.PostExecuteException(e)
        }
    }

    /**
     * All five keys are required and read with getString. "created" is passed on as it arrives,
     * not converted to a date.
     */
    private fun parseRoomInfo(roomNode: JSONObject): RoomInfo{
        val roomId = roomNode.getString("room_id")
        val callId = roomNode.getString("call_id")
        val ownerId = roomNode.getString("owner_id")
        val status = roomNode.getString("status")
        val creatingDate = roomNode.getString("created")
        return RoomInfo(roomId, callId, ownerId, status, creatingDate)
    }

    private fun parseRoomMemberInfo(masterNode: JSONObject): RoomMemberInfo{
        val id = masterNode.getString("user_id")
        val nickName = masterNode.getString("nickname")
        return RoomMemberInfo(id, nickName)
    }

    class Params : ServerCommandBaseParams {
        @field:Param(name = "room_id", method = HttpMethod.URL)
        private val roomId: String
        @field:Param(name = "room_id", method = HttpMethod.GET)
        private val roomIdGet: String

        /**
         * Unlike CallsRoomActionsRequest.Params, the path id and the query id are separate
         * arguments, so callers are responsible for passing matching values.
         */
        constructor(roomId: String, roomIdGet: String, login: String, state: FolderState?) : super(login, state) {
            this.roomId = roomId
            this.roomIdGet = roomIdGet
        }
    }
}
