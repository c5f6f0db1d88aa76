/*
 * Extends ApiRequest with the parsers for a response: one for the ok result and one for
 * ApiInvocationException failures, which defaults to ApiInvocationExceptionParser. The from
 * factories adapt a plain request plus parsers into this interface.
 */
package ru.ok.android.api.core

import ru.ok.android.api.json.JsonParser
import kotlin.jvm.JvmStatic

interface ApiExecutableRequest<T> : ApiRequest {
    fun getOkParser(): JsonParser<out T>

    fun getFailParser(): JsonParser<out ApiInvocationException> {
        return ApiInvocationExceptionParser
    }

    companion object {
        @JvmStatic
        fun <T> from(delegate: ApiRequest, okParser: JsonParser<out T>): ApiExecutableRequest<T> {
            return ApiExecutableRequestAdapter(delegate, okParser)
        }

        @JvmStatic
        fun <T> from(
            delegate: ApiRequest, okParser: JsonParser<out T>,
            failParser: JsonParser<out ApiInvocationException>
        ): ApiExecutableRequest<T> {
            return ApiExecutableRequestAdapter(delegate, okParser, failParser)
        }
    }
}
