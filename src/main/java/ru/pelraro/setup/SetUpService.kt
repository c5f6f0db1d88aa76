package ru.pelraro.setup

import ru.pelraro.MailApplication
import ru.pelraro.utils.Locator

/**
 * A SetUp that creates one service and registers it in the Locator under [clazz].
 */
abstract class SetUpService(private val clazz: Class<*>) : SetUp {

    abstract fun createService(application: MailApplication): Any

    override fun setUp(app: MailApplication) {
        @Suppress("UNCHECKED_CAST")
        Locator.from(app).register(clazz as Class<Any>, createService(app))
    }
}
