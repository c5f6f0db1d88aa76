/*
 * Declares an HTTP-style connection abstraction: callers set the URL, method, timeouts, redirects,
 * headers and body, then connect or execute and read the response code, headers, message and
 * stream. The connect, execute, responseCode and inputStream members declare IOException for
 * failures.
 */
package ru.pelraro.network.service

import ru.pelraro.network.requestbody.BaseRequestBody
import ru.pelraro.network.requestbody.RequestBody
import java.io.IOException
import java.io.InputStream

interface NetworkService {

    data class ContentType(val name: String, val value: String)

    enum class RequestMethod {
        GET, PUT, POST
    }

    fun setUrl(url: String)
    val url: String
    fun setMethod(method: RequestMethod)
    fun setFollowRedirects(followRedirects: Boolean)
    fun getHeader(name: String): String?
    fun setReadTimeout(timeout: Int)
    fun setConnectTimeout(timeout: Int)
    fun setHeader(name: String, value: String)
    fun addHeader(name: String, value: String)
    /**
     * Each header name maps to a list, so one name can carry several values.
     */
    val requestHeaders: Map<String, List<String>>
    val responseHeaders: Map<String, List<String>>
    fun disconnect()
    @Throws(IOException::class)
    fun connect()
    @Throws(IOException::class)
    fun execute()
    @get:Throws(IOException::class)
    val responseCode: Int
    @get:Throws(IOException::class)
    val inputStream: InputStream
    val message: String
    fun setBody(body: BaseRequestBody)
    fun setContentLength(len: Long)
    /**
     * The nullable return allows a body that has no content type to report none.
     */
    fun resolveContentType(body: RequestBody): ContentType?
    fun measureContentLength(body: RequestBody): Long
}
