package ru.pelraro.setup

import ru.pelraro.MailApplication
import ru.pelraro.config.ConfigurationRepository
import ru.pelraro.config.ConfigurationRepositoryImpl
import ru.pelraro.config.InitConfigurationRepoManager
import ru.pelraro.utils.Locator

/**
 * Registers the configuration repository (serving the saved configuration at once) and the
 * manager that tells when the actual one has been waited for.
 */
class SetUpConfiguration : SetUp {

    override fun setUp(app: MailApplication) {
        val locator = Locator.from(app)
        locator.register(ConfigurationRepository::class.java, ConfigurationRepositoryImpl(app))
        locator.register(InitConfigurationRepoManager::class.java, InitConfigurationRepoManager())
    }
}
