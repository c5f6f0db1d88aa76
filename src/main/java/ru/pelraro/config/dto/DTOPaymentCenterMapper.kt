/*
 * Copies the payment center section of the server configuration into the app object, carrying the
 * account menu and unpaid bills counter flags, the URL, the fines and bills limits and the QR
 * scanner flag unchanged.
 */
package ru.pelraro.config.dto

import ru.pelraro.config.Configuration
import ru.pelraro.mailapp.DTOConfiguration

internal class DTOPaymentCenterMapper : DTOMapper<DTOConfiguration.Config.PaymentCenterSettings, Configuration.PaymentCenterSettings> {

    override fun map(from: DTOConfiguration.Config.PaymentCenterSettings): Configuration.PaymentCenterSettings {
        return Configuration.PaymentCenterSettings(
            isEnabledInAccountMenu = from.isEnabledInAccountMenu,
            isUnpaidBillsCounterEnabled = from.isUnpaidBillsCounterEnabled,
            url = from.url,
            finesLimit = from.finesLimit,
            billsLimit = from.billsLimit,
            isQrScannerEnabled = from.isQrScannerEnabled,
        )
    }

}
