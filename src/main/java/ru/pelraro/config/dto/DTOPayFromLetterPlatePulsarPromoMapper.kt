/*
 * Converts the server's list of pay-from-letter plate promo entries into typed promo settings,
 * dropping entries whose plate name yields no plate.
 */
package ru.pelraro.config.dto

import ru.pelraro.config.Configuration
import ru.pelraro.logic.content.PayFromLetterPlate
import ru.pelraro.mailapp.DTOConfiguration

internal class DTOPayFromLetterPlatePulsarPromoMapper : DTOMapper<List<DTOConfiguration.Config.PayFromLetterPlatesPulsarPromo>, List<Configuration.PayFromLetterPlatePulsarPromoConfig>> {

    override fun map(from: List<DTOConfiguration.Config.PayFromLetterPlatesPulsarPromo>): List<Configuration.PayFromLetterPlatePulsarPromoConfig> {
        // When PayFromLetterPlate.from gives null, mapNotNull skips that entry, so the result can
        // be shorter than the input but keeps its order.
        return from.mapNotNull {
            PayFromLetterPlate.from(it.plateName)?.let { plate ->
                Configuration.PayFromLetterPlatePulsarPromoConfig(
                    plate = plate,
                    promoEnabled = it.promoEnabled
                )
            }
        }
    }
}
