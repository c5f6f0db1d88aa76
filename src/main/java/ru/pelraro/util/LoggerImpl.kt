package ru.pelraro.util

import ru.pelraro.calls.Logger
import ru.pelraro.util.log.Log

/**
 * The calls module's Logger over the app's Log: each message is prefixed with the tag path, and
 * withTag appends to that path.
 */
class LoggerImpl(private val tag: String, private val log: Log) : Logger {

    override fun withTag(tag: String): Logger = LoggerImpl("${this.tag}/$tag", log)

    private fun text(message: String) = "[$tag] $message"

    override fun verbose(message: String, throwable: Throwable?) = log.v(text(message))

    override fun debug(message: String, throwable: Throwable?) =
        if (throwable == null) log.d(text(message)) else log.d(text(message), throwable)

    override fun info(message: String, throwable: Throwable?) = log.i(text(message))

    override fun warn(message: String, throwable: Throwable?) =
        if (throwable == null) log.w(text(message)) else log.w(text(message), throwable)

    override fun error(message: String, throwable: Throwable?) =
        if (throwable == null) log.e(text(message)) else log.e(text(message), throwable)
}
