/*
 * Maps a calls-server reply to a command status by its HTTP code. A 200 goes to the delegate's
 * success path and every other code goes to its error path. A 401 body is first checked for an
 * unauthorized reason. The companion logger records JSON parse failures.
 */
package ru.pelraro.data.cmd.server.calls

import org.json.JSONException
import org.json.JSONObject
import ru.pelraro.mailbox.cmd.CommandStatus
import ru.pelraro.network.NetworkCommand
import ru.pelraro.serverapi.TornadoResponseProcessor
import ru.pelraro.util.log.Log

open class CallsResponseProcessor : TornadoResponseProcessor{

    constructor(resp: NetworkCommand.Response, customDelegate: NetworkCommand<*, *>.NetworkCommandBaseDelegate) : super(resp, customDelegate)

    override fun process(): CommandStatus<*> {
        val resp = response
        val code = response.respCode
        // A 401 never reaches onResponseOk. handleUnauthorized only adds an onUnauthorized call
        // before the error status.
        if (code == 401) {
            return handleUnauthorized(resp.respString)
        }
        if (code != 200) {
            return delegate.onError(resp)
        }
        return delegate.onResponseOk(response)
    }

    /**
     * Expects a body like {"type":"unauthorized","fields":{"reason":"r"}}, which calls
     * onUnauthorized("r"). Any other type skips that call. So do a missing key or a non-JSON body,
     * and their parse errors are logged, not thrown.
     */
    private fun handleUnauthorized(data: String): CommandStatus<*> {
        try {
            val err = JSONObject(data)
            val type = err.getString("type")
            if (type == "unauthorized") {
                val fields = err.getJSONObject("fields")
                val reason = fields.getString("reason")
                delegate.onUnauthorized(reason)
            }
        } catch (e: JSONException) {
            log.e(e.message, e)
            e.printStackTrace()
        }

        // This line runs in every case, so a reported reason is always followed by onError with
        // the same response.
        return delegate.onError(response)
    }

    companion object {
        private val log = Log.getLog(CallsResponseProcessor::class.java)
    }
}
