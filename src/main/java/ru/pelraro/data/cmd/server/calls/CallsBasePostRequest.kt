/*
 * Base class for POST requests to the calls server. It wraps the inherited host provider in
 * CallsHostProvider, fixes the authorization type and adds a fixed set of headers, including a
 * bearer access token, to every request. Responses go to CallsResponseProcessor. Subclasses supply
 * the URL path, the params and the parsing. No query parameters or platform params are added.
 */
package ru.pelraro.data.cmd.server.calls

import android.content.Context
import android.net.Uri
import android.os.Build
import com.my.mail.R
import ru.pelraro.data.cmd.server.AdvertisingInfo
import ru.pelraro.network.HostProvider
import ru.pelraro.network.NetworkCommand
import ru.pelraro.network.ResponseProcessor
import ru.pelraro.network.ServerApi
import ru.pelraro.network.service.NetworkService
import ru.pelraro.serverapi.MailAuthorizationApiType
import ru.pelraro.serverapi.PostServerRequest
import ru.pelraro.serverapi.ServerCommandBaseParams

abstract class CallsBasePostRequest<P : ServerCommandBaseParams, R> : PostServerRequest<P, R> {
    constructor(context: Context?, params: P) : super(context, params)

    override fun getAuthorizationApiType(): MailAuthorizationApiType = MailAuthorizationApiType.TORNADO

    override fun getHostProvider(): HostProvider {
        // Wraps whatever host provider the parent would have returned, and passes the application
        // context rather than the request's own context.
        return CallsHostProvider(super.getHostProvider(), context.applicationContext)
    }

    override fun addRequestHeaders(networkService: NetworkService) {
        val advertisingId = AdvertisingInfo.getAdvertisingId(context)
        // The package name and version string are joined with no separator.
        val appVersion = context.packageName + context.resources.getString(R.string.app_version)

        with(networkService) {
            addHeader("X-Mob-GAID", advertisingId)
            addHeader("X-Mob-Platform", "android")
            addHeader("X-Mob-OS-Version", Build.VERSION.RELEASE)
            addHeader("X-Mob-App-Version", appVersion)
            // The token is read each time headers are built, so every request carries the current
            // value.
            addHeader("Authorization", "Bearer ${getAccessToken()}")
            addHeader("Referer", "https://calls.example")
        }
    }

    /**
     * Left empty on purpose, so nothing is appended to the URI query.
     */
    override fun appendUriParams(builder: Uri.Builder?) {
    }

    override fun needPlatformParams() = false

    override fun getResponseProcessor(
            resp: NetworkCommand.Response,
            serverApi: ServerApi<out NetworkCommand<*, *>>,
            customDelegate: NetworkCommand<P, R>.NetworkCommandBaseDelegate
    ): ResponseProcessor  = CallsResponseProcessor(resp, customDelegate)
}
