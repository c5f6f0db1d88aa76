package ru.ok.android.api.common

import ru.ok.android.api.core.vectorValue
import ru.ok.android.api.json.JsonWriter

/** A list of strings; null and empty lists are skipped. */
class VectorApiParam(name: String, value: Collection<String>?) : RefApiParam<Collection<String>>(name, value) {

    override fun shouldSkip(): Boolean = value.isNullOrEmpty()

    override fun writeValue(writer: JsonWriter) {
        writer.vectorValue(value ?: emptyList())
    }
}
