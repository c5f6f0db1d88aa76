/*
 * Registers lazy factories for the Navigator and the PortalWidgetMailCallback in the application's
 * locator.
 */
package ru.pelraro.setup

import ru.pelraro.MailApplication
import ru.pelraro.imageloader.AvatarUrlCreator
import ru.pelraro.logic.content.impl.CommonDataManager
import ru.pelraro.logic.content.impl.PortalWidgetMailCallbackImpl
import ru.pelraro.logic.navigation.Navigator
import ru.pelraro.logic.navigation.NavigatorImpl
import ru.pelraro.search.portalwidget.PortalWidgetMailCallback

/**
 * Registers the navigator and the mail callback that the portal widget locates.
 */
class SetUpPortalWidget : SetUp {
    override fun setUp(app: MailApplication) {
        val locator = app.locator
        locator.registerLazy(Navigator::class.java) { NavigatorImpl(app) }
        locator.registerLazy(PortalWidgetMailCallback::class.java) {
            // CommonDataManager is located when the callback is first built, so it must be
            // registered by then.
            PortalWidgetMailCallbackImpl(app, AvatarUrlCreator(app), locator.locate(CommonDataManager::class.java))
        }
    }
}
