package ru.pelraro.setup

import ru.pelraro.MailApplication
import ru.pelraro.logic.navigation.Navigator
import ru.pelraro.logic.navigation.NavigatorImpl

/**
 * Registers the app's screen and URL navigator.
 */
class SetUpNavigator : SetUpService(Navigator::class.java) {
    override fun createService(application: MailApplication): Any = NavigatorImpl(application)
}
