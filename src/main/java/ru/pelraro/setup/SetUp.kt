package ru.pelraro.setup

import ru.pelraro.MailApplication

/**
 * One area's part of the app's start, run by MailApplication.onCreate in the order of its list.
 */
interface SetUp {
    fun setUp(app: MailApplication)
}
