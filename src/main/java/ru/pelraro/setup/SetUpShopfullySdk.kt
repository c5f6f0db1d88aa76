/*
 * Setup step for ShopfullySdk: createService builds the SDK around the analytics object from the
 * app dependencies, and the annotation sets this class's logging to debug level under its own tag.
 */
package ru.pelraro.setup

import ru.pelraro.MailApplication
import ru.pelraro.analytics.MailAppDependencies
import ru.pelraro.util.ShopfullySdk
import ru.pelraro.util.log.Level
import ru.pelraro.util.log.LogConfig

@LogConfig(logLevel = Level.D, logTag = "SetUpShopfullySdk")
class SetUpShopfullySdk : SetUpService(ShopfullySdk::class.java) {

    override fun createService(application: MailApplication) = createShopfullySdk(application)

    fun createShopfullySdk(application: MailApplication): ShopfullySdk {
        return ShopfullySdk(MailAppDependencies.analytics(application.applicationContext))
    }
}
