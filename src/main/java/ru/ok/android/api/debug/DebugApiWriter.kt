package ru.ok.android.api.debug

/** A writer that prints requests for people and may leave sensitive values out. */
interface DebugApiWriter {
    val isDebug: Boolean

    fun omitValue()
}
