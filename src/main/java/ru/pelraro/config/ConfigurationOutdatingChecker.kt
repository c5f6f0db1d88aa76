package ru.pelraro.config

import java.io.File

/**
 * A configuration is outdated when its saved file is missing or older than [maxAgeMillis].
 */
class ConfigurationOutdatingChecker(private val file: File, private val maxAgeMillis: Long) {

    fun isOutdated(): Boolean = !file.exists() || System.currentTimeMillis() - file.lastModified() >= maxAgeMillis
}
