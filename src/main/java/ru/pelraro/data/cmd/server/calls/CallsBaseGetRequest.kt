/*
 * Base for GET requests to the calls API. The host comes from CallsHostProvider, which wraps the
 * default provider. Device, app and token data go out as headers instead of URL parameters, and
 * each response goes to CallsResponseProcessor with the command's delegate.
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
import ru.pelraro.serverapi.GetServerRequest
import ru.pelraro.serverapi.MailAuthorizationApiType
import ru.pelraro.serverapi.ServerCommandBaseParams

/**
 * The GET counterpart of CallsBasePostRequest: the same calls host, headers and response processor.
 */
abstract class CallsBaseGetRequest(context: Context?, params: ServerCommandBaseParams) :
    GetServerRequest<ServerCommandBaseParams, Any>(context, params) {

    override fun getAuthorizationApiType(): MailAuthorizationApiType = MailAuthorizationApiType.TORNADO

    /**
     * The wrapped default provider is the fallback when no calls URL is set.
     */
    override fun getHostProvider(): HostProvider = CallsHostProvider(super.getHostProvider(), context.applicationContext)

    override fun addRequestHeaders(networkService: NetworkService) {
        with(networkService) {
            addHeader("X-Mob-GAID", AdvertisingInfo.getAdvertisingId(context))
            addHeader("X-Mob-Platform", "android")
            addHeader("X-Mob-OS-Version", Build.VERSION.RELEASE)
            // The package name and the app_version string are joined with no separator between
            // them.
            addHeader("X-Mob-App-Version", context.packageName + context.resources.getString(R.string.app_version))
            // The access token is read each time headers are added, not once per request object.
            addHeader("Authorization", "Bearer ${getAccessToken()}")
            addHeader("Referer", "https://calls.example")
        }
    }

    /**
     * No query parameters are appended, and needPlatformParams is false, so the URL carries no
     * platform data; that data travels only in the headers.
     */
    override fun appendUriParams(builder: Uri.Builder?) {
    }

    override fun needPlatformParams() = false

    override fun getResponseProcessor(
        resp: NetworkCommand.Response,
        serverApi: ServerApi<out NetworkCommand<*, *>>,
        customDelegate: NetworkCommandBaseDelegate
    ): ResponseProcessor = CallsResponseProcessor(resp, customDelegate)
}
