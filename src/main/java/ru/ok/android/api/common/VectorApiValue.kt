/*
 * Wraps a nullable string collection as an API value: skipped when null or empty, written as a
 * vector, and convertible to a named VectorApiParam.
 */
package ru.ok.android.api.common

import ru.ok.android.api.core.vectorValue
import ru.ok.android.api.json.JsonWriter

class VectorApiValue(value: Collection<String>?) : RefApiValue<Collection<String>>(value) {
    constructor(vararg values: String) : this(listOf(*values))

    override fun shouldSkipParam(): Boolean {
        value.let {
            return it == null || it.isEmpty()
        }
    }

    override fun write(writer: JsonWriter) {
        // A null collection is written as an empty vector.
        writer.vectorValue(value ?: emptyList())
    }

    override fun intoParam(name: String): VectorApiParam {
        return VectorApiParam(name, value)
    }
}
