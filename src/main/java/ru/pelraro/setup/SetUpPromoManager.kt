/*
 * Creates the PromoManager during setup and registers it under its own class.
 */
package ru.pelraro.setup

import ru.pelraro.MailApplication
import ru.pelraro.logic.promo.PromoManager

/**
 * Registers the settings entry's promo.
 */
class SetUpPromoManager : SetUpService(PromoManager::class.java) {
    override fun createService(application: MailApplication): Any = PromoManager(application)
}
