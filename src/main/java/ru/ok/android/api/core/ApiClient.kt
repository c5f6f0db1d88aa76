/*
 * Entry point for running API requests; the deprecated overloads pair a request with a parser
 * through ApiExecutableRequest.from and forward to the abstract execute.
 */
package ru.ok.android.api.core

import ru.ok.android.api.json.JsonParser
import java.io.IOException

abstract class ApiClient {

    /**
     * For a request that is its own parser; it is passed as both arguments.
     */
    @Deprecated("")
    @Throws(IOException::class, ApiException::class)
    fun <T, R> execute(request: R): T where R : ApiRequest, R : JsonParser<out T> =
        execute(ApiExecutableRequest.from(request, request))

    @Deprecated("")
    @Throws(IOException::class, ApiException::class)
    fun <T> execute(request: ApiRequest, parser: JsonParser<out T>): T =
        execute(ApiExecutableRequest.from(request, parser))

    @Throws(IOException::class, ApiException::class)
    abstract fun <T> execute(request: ApiExecutableRequest<T>): T
}
