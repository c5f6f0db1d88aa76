/*
 * Copies the new email popup section of the server configuration, its enabled flag,
 * email-to-myself flag and contact count, into the popup settings.
 */
package ru.pelraro.config.dto

import ru.pelraro.config.Configuration
import ru.pelraro.mailapp.DTOConfiguration

internal class DTONewEmailPopupMapper : DTOMapper<DTOConfiguration.Config, Configuration.NewEmailPopupConfig> {

    override fun map(from: DTOConfiguration.Config): Configuration.NewEmailPopupConfig {
        return Configuration.NewEmailPopupConfig(
            isEnabled = from.newEmailPopup.isEnabled,
            isEmailToMyselfEnabled = from.newEmailPopup.isEmailToMyselfEnabled,
            visibleContactsCount = from.newEmailPopup.contactsCount
        )
    }
}
