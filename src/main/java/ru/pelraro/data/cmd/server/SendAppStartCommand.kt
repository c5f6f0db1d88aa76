/*
 * Builds its own Params from the context at construction and posts the app's version name. The
 * answer body is ignored and the result is null.
 */
package ru.pelraro.data.cmd.server

import android.content.Context
import ru.pelraro.network.HttpMethod
import ru.pelraro.network.NetworkCommand
import ru.pelraro.network.Param
import ru.pelraro.network.UrlPath
import ru.pelraro.serverapi.PostServerRequest

/**
 * Tells the mail API that the app was started, with the app's version.
 */
@UrlPath(pathSegments = ["api", "v1", "stat", "app_start"])
class SendAppStartCommand(context: Context) :
    PostServerRequest<SendAppStartCommand.Params, Any?>(context, Params(context)) {

    override fun onPostExecuteRequest(response: NetworkCommand.Response): Any? = null

    class Params(context: Context) {
        /**
         * Read once, when Params is made. versionName may be null, which the nullable type allows.
         */
        @field:Param(method = HttpMethod.POST, name = "app_version")
        private val appVersion: String? = context.packageManager.getPackageInfo(context.packageName, 0).versionName
    }
}
