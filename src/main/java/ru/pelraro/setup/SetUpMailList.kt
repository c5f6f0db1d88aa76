package ru.pelraro.setup

import ru.pelraro.MailApplication
import ru.pelraro.logic.event.EventFactory

/**
 * Registers the factory of the mail lists' loading events.
 */
class SetUpMailList : SetUpService(EventFactory::class.java) {
    override fun createService(application: MailApplication): Any = EventFactory(application)
}
