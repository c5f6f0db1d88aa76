/*
 * Posts the scanned token as t. For any response that reaches onPostExecuteRequest, the body is
 * ignored and the login from Params is returned.
 */
package ru.pelraro.data.cmd.server

import android.content.Context
import ru.pelraro.network.HttpMethod
import ru.pelraro.network.NetworkCommand
import ru.pelraro.network.Param
import ru.pelraro.network.UrlPath
import ru.pelraro.serverapi.PostServerRequest
import ru.pelraro.serverapi.ServerCommandBaseParams

/**
 * Confirms a QR web login as the given account; its result is that login.
 */
@UrlPath(pathSegments = ["api", "v1", "qr", "auth"])
class QrAuthWebCommand(context: Context, params: Params) :
    PostServerRequest<QrAuthWebCommand.Params, String>(context, params) {

    override fun onPostExecuteRequest(response: NetworkCommand.Response): String = params.login

    class Params(
        @field:Param(method = HttpMethod.POST, name = "t") val token: String,
        login: String
    ) : ServerCommandBaseParams(login, null)
}
