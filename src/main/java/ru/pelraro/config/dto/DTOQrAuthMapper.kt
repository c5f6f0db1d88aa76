/*
 * Copies the QR authorization section of the server configuration into the app's QR auth settings;
 * the with block makes each argument the same-named field of that section.
 */
package ru.pelraro.config.dto

import ru.pelraro.config.Configuration
import ru.pelraro.mailapp.DTOConfiguration

internal class DTOQrAuthMapper : DTOMapper<DTOConfiguration.Config, Configuration.QrAuthConfig> {

    override fun map(from: DTOConfiguration.Config): Configuration.QrAuthConfig {
        return with(from.qrAuth) {
            Configuration.QrAuthConfig(
                isWebAuthEnabled = isWebAuthEnabled,
                isShowConfirmWarning = isShowConfirmWarning,
                isShowDomainWarning = isShowDomainWarning,
                domainWarningMessage = domainWarningMessage
            )
        }
    }
}
