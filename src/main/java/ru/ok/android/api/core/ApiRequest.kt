package ru.ok.android.api.core

import android.net.Uri
import ru.ok.android.api.json.JsonSerializeException
import ru.ok.android.api.json.JsonWriter
import java.io.IOException

/**
 * One API call: its uri (ok://api/method.name for API methods), the scope it needs and the scope it
 * leaves ([ApiScope]), and its params.
 */
interface ApiRequest {
    val uri: Uri

    val scope: Int

    val scopeAfter: Int

    val isLowPriority: Boolean

    fun canRepeat(): Boolean

    fun shouldPost(): Boolean

    fun willWriteParams(): Boolean

    @Throws(IOException::class, JsonSerializeException::class)
    fun writeParams(writer: JsonWriter)

    fun willWriteSupplyParams(): Boolean

    @Throws(IOException::class, JsonSerializeException::class)
    fun writeSupplyParams(writer: JsonWriter)
}
