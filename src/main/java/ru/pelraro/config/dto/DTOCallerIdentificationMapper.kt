/*
 * Copies the caller identification section of the server configuration, its notification flag and
 * update period, into the app settings object unchanged.
 */
package ru.pelraro.config.dto

import ru.pelraro.config.Configuration
import ru.pelraro.mailapp.DTOConfiguration

internal class DTOCallerIdentificationMapper : DTOMapper<DTOConfiguration.Config.CallerIdentification, Configuration.CallerIdentificationConfig> {

    override fun map(from: DTOConfiguration.Config.CallerIdentification): Configuration.CallerIdentificationConfig {
        return Configuration.CallerIdentificationConfig(
            isNotificationEnabled = from.isNotificationEnabled,
            updatePeriod = from.updatePeriod,
        )
    }
}
