/*
 * Gathers the raw configurations from one load, which onConfigurationLoaded lays over the kept
 * sources.
 */
package ru.pelraro.config

import ru.pelraro.config.dto.ConfigurationType
import ru.pelraro.config.dto.DTORawConfiguration

/**
 * The configurations that one load brought, by source.
 */
class LoadConfigurationResult {

    val configurations: MutableMap<ConfigurationType, DTORawConfiguration> = LinkedHashMap()

    fun addConfiguration(type: ConfigurationType, configuration: DTORawConfiguration) {
        // Adding a type again replaces its configuration.
        configurations[type] = configuration
    }
}
