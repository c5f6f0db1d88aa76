/*
 * Reads the contacts export section of the full server configuration into the auto-export
 * settings.
 */
package ru.pelraro.config.dto

import ru.pelraro.config.Configuration
import ru.pelraro.mailapp.DTOConfiguration

internal class DTOContactsExportConfigMapper : DTOMapper<DTOConfiguration.Config, Configuration.ContactsExportConfig> {

    override fun map(from: DTOConfiguration.Config): Configuration.ContactsExportConfig {
        // Both DTO values are asserted with !!, so a missing value makes map throw
        // NullPointerException.
        return Configuration.ContactsExportConfig(
            isAutoExportEnabled = from.contactsExport.isEnabled!!,
            exportPeriod = from.contactsExport.uploadPeriodInHours!!
        )
    }
}
