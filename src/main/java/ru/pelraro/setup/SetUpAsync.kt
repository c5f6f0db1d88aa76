package ru.pelraro.setup

import ru.pelraro.MailApplication

/**
 * A SetUp whose [setUpAsync] part runs on a background thread, so the app's start does not wait for it.
 */
abstract class SetUpAsync : SetUp {

    abstract fun setUpAsync(app: MailApplication)

    override fun setUp(app: MailApplication) {
        Thread({ setUpAsync(app) }, javaClass.simpleName).start()
    }
}
