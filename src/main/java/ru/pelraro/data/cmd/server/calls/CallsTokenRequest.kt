/*
 * Requests a user token by sending a GET to the user token path and returns it wrapped in
 * RequestTokenResult. The body must be a JSON object with a string "token". A non-JSON body or a
 * missing key is printed and rethrown as PostExecuteException, so the command gets no result.
 */
package ru.pelraro.data.cmd.server.calls

import android.content.Context
import org.json.JSONException
import org.json.JSONObject
import ru.pelraro.calls.CallsRepository.RequestTokenResult
import ru.pelraro.network.NetworkCommand
import ru.pelraro.network.UrlPath
import ru.pelraro.serverapi.ServerCommandBaseParams

@UrlPath(pathSegments = ["api", "v1", "user", "token"])
class CallsTokenRequest : CallsBaseGetRequest{

    constructor(context: Context, params: ServerCommandBaseParams) : super(context, params)

    override fun onPostExecuteRequest(response: Response): Any? {
        return parseRequestTokenResult(response)
    }

    protected fun parseRequestTokenResult(resp: Response): RequestTokenResult{
        val data = resp.respString
        try {
            var result = JSONObject(data)
            val token = result.getString("token")
            return RequestTokenResult(token)
        } catch (e: JSONException) {
            e.printStackTrace()
            throw NetworkCommand.PostExecuteException(e)
        }
    }
}
