/*
 * Holds a nullable string value that counts as skippable when null or empty and is otherwise
 * written as a JSON string.
 */
package ru.ok.android.api.common

import ru.ok.android.api.json.JsonWriter

/**
 * Base class for API requests' string values.
 */

abstract class StringishApiValue(
    value: String?
) : RefApiValue<String>(value) {

    override fun shouldSkipParam(): Boolean {
        return value?.isEmpty() != false
    }

    override fun write(writer: JsonWriter) {
        writer.nullableValue(value)
    }
}
