package ru.ok.android.api.core

import ru.ok.android.api.json.JsonWriter

/** A writer with its own form for a vector (a list of strings). */
interface VectorApiWriter {
    fun vectorValue(values: Iterable<String?>)
}

/** Other writers get the vector as a JSON array of strings. */
fun JsonWriter.vectorValue(values: Collection<String>) {
    if (this is VectorApiWriter) {
        vectorValue(values as Iterable<String?>)
    } else {
        beginArray()
        values.forEach { value(it) }
        endArray()
    }
}
