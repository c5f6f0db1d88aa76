/*
 * Creates a call room by POSTing only the base params to api/v1/room. It then parses the JSON
 * reply into a CreateRoomResult that holds the room id and URL.
 */
package ru.pelraro.data.cmd.server.calls

import android.content.Context
import org.json.JSONException
import org.json.JSONObject
import ru.pelraro.calls.CallsRepository
import ru.pelraro.network.NetworkCommand
import ru.pelraro.network.UrlPath
import ru.pelraro.serverapi.ServerCommandBaseParams

@UrlPath(pathSegments = ["api", "v1", "room"])
class CallsCreateRoomRequest(context: Context, params: ServerCommandBaseParams)
   : CallsBasePostRequest<ServerCommandBaseParams, Any>(context, params) {

   override fun onPostExecuteRequest(resp: NetworkCommand.Response): Any? {
      return parseCreateRoomResponse(resp)
   }

   /**
    * Both "id" and "url" are required, because getString throws when a key is missing. For
    * example, {"id":"r1"} with no "url" fails.
    */
   protected fun parseCreateRoomResponse(resp: NetworkCommand.Response): CallsRepository.CreateRoomResult {
      val respStr = resp.respString
      try {
         val jsonObject = JSONObject(respStr)
         val id = jsonObject.getString("id")
         val url = jsonObject.getString("url")
         return CallsRepository.CreateRoomResult(
                 url = url,
                 id = id
         )
      } catch (e: JSONException) {
         e.printStackTrace()
         // Wrapping the JSON error means a malformed reply surfaces as the command's post-execute
         // failure.
         throw NetworkCommand.PostExecuteException(e)
      }
   }
}
