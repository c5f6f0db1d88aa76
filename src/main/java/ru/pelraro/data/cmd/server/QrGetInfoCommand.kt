package ru.pelraro.data.cmd.server

import android.content.Context
import org.json.JSONException
import org.json.JSONObject
import ru.pelraro.network.HttpMethod
import ru.pelraro.network.NetworkCommand
import ru.pelraro.network.Param
import ru.pelraro.network.UrlPath
import ru.pelraro.serverapi.GetServerRequest

/**
 * Asks the mail API what a scanned QR web-login token stands for: the login the web page
 * suggests (may be empty) and the page to return to.
 */
@UrlPath(pathSegments = ["api", "v1", "qr", "info"])
class QrGetInfoCommand(context: Context, params: Params) :
    GetServerRequest<QrGetInfoCommand.Params, QrGetInfoCommand.Result>(context, params) {

    override fun onPostExecuteRequest(response: NetworkCommand.Response): Result {
        try {
            val json = JSONObject(response.respString)
            return Result(json.optString("login"), json.getString("page"))
        } catch (e: JSONException) {
            throw NetworkCommand.PostExecuteException(e)
        }
    }

    class Params(@field:Param(method = HttpMethod.GET, name = "t") val token: String)

    class Result(val login: String, val page: String)
}
