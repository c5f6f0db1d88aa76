/*
 * Reads a server error object into an ApiInvocationException, taking error_code and error_msg and
 * skipping every other field.
 */
package ru.ok.android.api.core

import ru.ok.android.api.json.JsonParser
import ru.ok.android.api.json.JsonReader

/** Reads an error body: {"error_code": 102, "error_msg": "..."}. */
object ApiInvocationExceptionParser : JsonParser<ApiInvocationException> {
    override fun parse(reader: JsonReader): ApiInvocationException {
        // A body without error_code gives code 0, and one without error_msg gives a null message.
        var code = 0
        var message: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.name()) {
                "error_code" -> code = reader.intValue()
                "error_msg" -> message = reader.stringValue()
                else -> reader.skipValue()
            }
        }
        reader.endObject()
        return ApiInvocationException(code, message)
    }
}
