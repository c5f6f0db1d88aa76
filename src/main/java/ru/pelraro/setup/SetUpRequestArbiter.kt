package ru.pelraro.setup

import ru.pelraro.MailApplication
import ru.pelraro.arbiter.RequestArbiter

/**
 * Registers the app's RequestArbiter, which runs the commands that the areas locate it for.
 */
class SetUpRequestArbiter : SetUpService(RequestArbiter::class.java) {
    override fun createService(application: MailApplication): Any = RequestArbiter()
}
