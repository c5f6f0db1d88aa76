package ru.ok.android.api.common

import ru.ok.android.api.json.JsonWriter

/**
 * Base class for API requests' string parameters.
 *
 * Provides [shouldSkip] and [writeValue] implementations.
 */

abstract class StringishApiParam(
    name: String,
    value: String?
): RefApiParam<String>(name, value) {

    /**
     * Null and empty strings both count as skipped, because `!= false` treats a null result as
     * true.
     */
    override fun shouldSkip() = value?.isEmpty() != false

    override fun writeValue(writer: JsonWriter) {
        writer.nullableValue(value)
    }
}
