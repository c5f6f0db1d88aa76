/*
 * Copies the accounts popup section of the full server configuration into the app's popup
 * settings.
 */
package ru.pelraro.config.dto

import ru.pelraro.config.Configuration
import ru.pelraro.mailapp.DTOConfiguration

internal class DTOAccountPopupMapper : DTOMapper<DTOConfiguration.Config, Configuration.AccountPopupConfig> {

    override fun map(from: DTOConfiguration.Config): Configuration.AccountPopupConfig {
        // The DTO field accountsCount becomes visibleAccountsCount.
        return Configuration.AccountPopupConfig(
            isEnabled = from.accountsPopup.isEnabled,
            visibleAccountsCount = from.accountsPopup.accountsCount
        )
    }
}
