package ru.pelraro.setup

import ru.pelraro.MailApplication
import ru.pelraro.arbiter.RequestArbiter
import ru.pelraro.data.dao.MailDatabase
import ru.pelraro.logic.content.DataManager
import ru.pelraro.logic.content.impl.CommonDataManager
import ru.pelraro.logic.content.impl.DefaultDataManagerImpl
import ru.pelraro.logic.karma.KarmaManager

/**
 * Registers the mail database, the data manager (as CommonDataManager and as DataManager) and the
 * sender karma manager, each made when first located.
 */
class SetUpDataManager : SetUp {
    override fun setUp(app: MailApplication) {
        val locator = app.locator
        locator.registerLazy(MailDatabase::class.java) { MailDatabase(app) }
        locator.registerLazy(CommonDataManager::class.java) {
            DefaultDataManagerImpl(app, locator.locate(MailDatabase::class.java), locator.locate(RequestArbiter::class.java))
        }
        locator.registerLazy(DataManager::class.java) { locator.locate(CommonDataManager::class.java) }
        locator.registerLazy(KarmaManager::class.java) { KarmaManager(app) }
    }
}
