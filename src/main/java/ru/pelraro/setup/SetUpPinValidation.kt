package ru.pelraro.setup

import ru.pelraro.MailApplication
import ru.pelraro.util.pin.PinValidationService

/** Registers the PIN lock check, which follows the app's activities from the start. */
class SetUpPinValidation : SetUpService(PinValidationService::class.java) {
    override fun createService(application: MailApplication): Any = PinValidationService(application)
}
