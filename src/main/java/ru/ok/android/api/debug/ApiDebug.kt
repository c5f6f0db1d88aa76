/*
 * Param-writing helpers: sensitiveValue writes the value normally unless the writer is a
 * DebugApiWriter with isDebug set, in which case it is omitted.
 */
@file:JvmName("ApiDebug")

package ru.ok.android.api.debug

import ru.ok.android.api.json.JsonWriter

fun JsonWriter.isDebug(): Boolean =
    this is DebugApiWriter && isDebug

fun JsonWriter.omitValue() {
    if (this is DebugApiWriter) {
        omitValue()
    } else {
        throw UnsupportedOperationException("Cannot omitValue")
    }
}

fun JsonWriter.sensitiveValue(value: String?) {
    if (this is DebugApiWriter && isDebug) {
        omitValue()
    } else {
        nullableValue(value)
    }
}
