/*
 * Declares tagged, leveled logging: withTag returns a Logger for a given tag, and each level
 * optionally takes a throwable.
 */
package ru.pelraro.calls

interface Logger {
    fun withTag(tag: String): Logger

    fun verbose(message: String, throwable: Throwable? = null)

    fun debug(message: String, throwable: Throwable? = null)

    fun info(message: String, throwable: Throwable? = null)

    fun warn(message: String, throwable: Throwable? = null)

    fun error(message: String, throwable: Throwable? = null)
}
