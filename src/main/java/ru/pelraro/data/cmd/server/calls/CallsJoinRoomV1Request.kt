/*
 * Joins a call room by sending a POST to the room's member path, built from
 * CallsJoinRoomRequest.Params. Any successful reply yields Unit, and the body is never parsed.
 */
package ru.pelraro.data.cmd.server.calls

import android.content.Context
import ru.pelraro.network.NetworkCommand
import ru.pelraro.network.ResponseProcessor
import ru.pelraro.network.ServerApi
import ru.pelraro.network.UrlPath
import ru.pelraro.serverapi.ServerCommandBaseParams

@UrlPath(pathSegments = ["api", "v1", "room", "{room_id}", "member"])
class CallsJoinRoomV1Request : CallsBasePostRequest<ServerCommandBaseParams, Any>{

    constructor(context: Context, params : CallsJoinRoomRequest.Params) : super(context, params)

    override fun onPostExecuteRequest(response: Response): Any? {
        onRequestResponse(response)
        return Unit
    }

    protected fun onRequestResponse(resp: NetworkCommand.Response) {
    }

    override fun getResponseProcessor(resp: Response, serverApi: ServerApi<out NetworkCommand<*, *>>, customDelegate: NetworkCommandBaseDelegate): ResponseProcessor {
        // The superclass's processor is built first and passed in as the inner processor, so the
        // inherited handling stays in place beneath the wrapper.
        return CallsResponseNoRoomAccessProcessor(customDelegate, super.getResponseProcessor(resp, serverApi, customDelegate), resp)
    }
}
