/*
 * Joins an existing ApiRequest with separately supplied parsers to form an ApiExecutableRequest.
 * Every request property and method forwards to the delegate on each call instead of copying
 * values, so whatever the delegate returns at that moment is what callers see. Only the two
 * parsers belong to the adapter itself.
 */
package ru.ok.android.api.core

import android.net.Uri
import ru.ok.android.api.json.JsonParser
import ru.ok.android.api.json.JsonSerializeException
import ru.ok.android.api.json.JsonWriter
import java.io.IOException

internal class ApiExecutableRequestAdapter<T>(
    private val delegate: ApiRequest,
    private val okParser: JsonParser<out T>,
    private val failParser: JsonParser<out ApiInvocationException> = ApiInvocationExceptionParser
) : ApiExecutableRequest<T> {
    override val uri: Uri
        get() = delegate.uri

    override val scope: Int
        get() = delegate.scope

    override val scopeAfter: Int
        get() = delegate.scopeAfter

    override val isLowPriority: Boolean
        get() = delegate.isLowPriority

    override fun canRepeat(): Boolean {
        return delegate.canRepeat()
    }

    override fun shouldPost(): Boolean {
        return delegate.shouldPost()
    }

    override fun willWriteParams(): Boolean {
        return delegate.willWriteParams()
    }

    /**
     * IOException and JsonSerializeException from the delegate pass through unchanged.
     */
    @Throws(IOException::class, JsonSerializeException::class)
    override fun writeParams(writer: JsonWriter) {
        delegate.writeParams(writer)
    }

    override fun willWriteSupplyParams(): Boolean {
        return delegate.willWriteSupplyParams()
    }

    @Throws(IOException::class, JsonSerializeException::class)
    override fun writeSupplyParams(writer: JsonWriter) {
        delegate.writeSupplyParams(writer)
    }

    override fun getOkParser(): JsonParser<out T> {
        return okParser
    }

    override fun getFailParser(): JsonParser<out ApiInvocationException> {
        return failParser
    }
}
