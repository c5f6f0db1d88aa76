/*
 * Sends one HTTP request through java.net.HttpURLConnection. The setters only record the URL,
 * method, timeouts, headers and body in fields. connect() copies them onto a new connection,
 * writes the body and opens it, so every setter has to be called before connect(). After that,
 * responseCode, inputStream, message and the response headers read from the connection, and
 * getHeader prefers a response header over a recorded request header.
 */
package ru.pelraro.network.service

import ru.pelraro.network.requestbody.BaseRequestBody
import ru.pelraro.network.requestbody.RequestBody
import java.io.ByteArrayInputStream
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL

/**
 * NetworkService over java.net.HttpURLConnection: the request is set up first and sent by
 * connect or execute.
 */
class UrlConnectionNetworkService : NetworkService {

    /**
     * Empty until setUrl is called; connect() parses it with URL, which throws for an empty or
     * malformed value.
     */
    private var target: String = ""
    private var method = NetworkService.RequestMethod.GET
    private var followRedirects = true
    private var readTimeout = 30_000
    private var connectTimeout = 30_000
    private var body: BaseRequestBody? = null
    /** The connection measures the buffered body itself. */
    private var contentLength = -1L
    /**
     * Kept in insertion order, with one list per name. setHeader replaces the list and addHeader
     * appends to it, so two addHeader("Accept", …) calls give two values, and connect() sends each
     * as its own request property.
     */
    private val headers = LinkedHashMap<String, MutableList<String>>()
    /**
     * Null until connect(). Once it is set, connect() returns at once, and the response accessors
     * read from it.
     */
    private var connection: HttpURLConnection? = null

    override fun setUrl(url: String) {
        target = url
    }

    override val url: String
        get() = target

    override fun setMethod(method: NetworkService.RequestMethod) {
        this.method = method
    }

    override fun setFollowRedirects(followRedirects: Boolean) {
        this.followRedirects = followRedirects
    }

    /**
     * Before connect(), only the recorded headers are searched, by case-insensitive name, and the
     * first value is taken. After connect(), a response header of that name wins and the recorded
     * ones are the fallback.
     */
    override fun getHeader(name: String): String? =
        connection?.getHeaderField(name) ?: headers.entries.firstOrNull { it.key.equals(name, true) }?.value?.firstOrNull()

    override fun setReadTimeout(timeout: Int) {
        readTimeout = timeout
    }

    override fun setConnectTimeout(timeout: Int) {
        connectTimeout = timeout
    }

    override fun setHeader(name: String, value: String) {
        headers[name] = mutableListOf(value)
    }

    override fun addHeader(name: String, value: String) {
        headers.getOrPut(name) { mutableListOf() }.add(value)
    }

    override val requestHeaders: Map<String, List<String>>
        get() = headers

    /**
     * HttpURLConnection keeps the status line under a null key, which is dropped here; the map is
     * empty before connect().
     */
    override val responseHeaders: Map<String, List<String>>
        get() = connection?.headerFields?.filterKeys { it != null } ?: emptyMap()

    override fun disconnect() {
        connection?.disconnect()
    }

    @Throws(IOException::class)
    override fun connect() {
        if (connection != null) return
        val conn = URL(target).openConnection() as HttpURLConnection
        connection = conn
        conn.requestMethod = method.name
        conn.instanceFollowRedirects = followRedirects
        conn.readTimeout = readTimeout
        conn.connectTimeout = connectTimeout
        headers.forEach { (name, values) -> values.forEach { conn.addRequestProperty(name, it) } }
        val content = body
        // A GET never carries a body, even when setBody was called.
        if (content != null && method != NetworkService.RequestMethod.GET) {
            // Runs after the header loop, so the body's own content type replaces any Content-Type
            // added from the recorded headers.
            resolveContentType(content)?.let { conn.setRequestProperty(it.name, it.value) }
            // buffered, not streamed: a streamed request loses the body of a 401 answer
            conn.doOutput = true
            conn.outputStream.use { content.writeTo(it) }
        }
        // Getting the output stream above already opens the connection, so this call is what opens
        // it for requests without a body.
        conn.connect()
    }

    @Throws(IOException::class)
    override fun execute() {
        connect()
        // Reading the code makes the connection send the request and read the status line, so
        // execute() returns with the response waiting.
        responseCode
    }

    override val responseCode: Int
        @Throws(IOException::class)
        get() = checkNotNull(connection) { "not connected" }.responseCode

    override val inputStream: InputStream
        @Throws(IOException::class)
        get() {
            val conn = checkNotNull(connection) { "not connected" }
            // Codes of 400 and up deliver the body on errorStream: a 404 reads errorStream and a
            // 200 reads inputStream.
            val stream = if (conn.responseCode >= 400) conn.errorStream else conn.inputStream
            // errorStream is null when the server sent no body, so an empty stream is returned in
            // that case.
            return stream ?: ByteArrayInputStream(ByteArray(0))
        }

    override val message: String
        get() = connection?.responseMessage ?: ""

    override fun setBody(body: BaseRequestBody) {
        this.body = body
    }

    override fun setContentLength(len: Long) {
        contentLength = len
    }

    override fun resolveContentType(body: RequestBody): NetworkService.ContentType? =
        body.contentType?.let { NetworkService.ContentType("Content-Type", it) }

    /**
     * Only a BaseRequestBody reports its length; any other body gives -1, meaning unknown.
     */
    override fun measureContentLength(body: RequestBody): Long =
        (body as? BaseRequestBody)?.contentLength ?: -1L
}
