package ru.pelraro.setup

import ru.pelraro.MailApplication
import ru.pelraro.arbiter.RequestArbiter
import ru.pelraro.config.ConfigurationRepository
import ru.pelraro.config.ConfigurationRepositoryImpl
import ru.pelraro.config.InitConfigurationRepoManager
import ru.pelraro.config.LoadConfigurationResult
import ru.pelraro.logic.content.DistributorStore
import ru.pelraro.mailbox.cmd.Schedulers
import ru.pelraro.utils.Locator

/**
 * Registers the configuration repository (serving the saved configuration at once) and the
 * manager that tells when the actual one has been waited for, then loads the actual one; once it
 * has been waited for, ConfigurationRepoRunnable runs.
 */
class SetUpConfiguration : SetUp {

    override fun setUp(app: MailApplication) {
        val locator = Locator.from(app)
        val repository = ConfigurationRepositoryImpl(app)
        val initManager = InitConfigurationRepoManager()
        locator.register(ConfigurationRepository::class.java, repository)
        locator.register(InitConfigurationRepoManager::class.java, initManager)
        locator.register(DistributorStore::class.java, DistributorStore(app))
        initManager.addListener(object : InitConfigurationRepoManager.LoadActualConfigurationListener {
            override fun onWaitingDone() = ConfigurationRepoRunnable(app).run()
        })
        repository.loadActualConfiguration(locator.locate(RequestArbiter::class.java))
            .observeResult(Schedulers.defaultScheduler()) { result ->
                (result as? LoadConfigurationResult)?.let { repository.onConfigurationLoaded(it) }
                initManager.onWaitingDone()
            }
    }
}
