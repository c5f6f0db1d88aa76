/*
 * Wires the calls feature into the application. It gathers shared services from the Locator and
 * the configuration, then passes data, repository, logger, analytics and avatar-loading
 * implementations to CallsSetUp. The calls config chooses between two repository implementations:
 * when join is disabled, the old-scheme repository is used. Avatars are loaded through the app's
 * image loader repository.
 */
package ru.pelraro.setup

import android.content.Context
import android.widget.ImageView
import ru.pelraro.MailApplication
import ru.pelraro.analytics.AnalyticsProvider
import ru.pelraro.analytics.CallsAnalyticsImpl
import ru.pelraro.analytics.MailAnalytics
import ru.pelraro.calls.AvatarLoader
import ru.pelraro.calls.CallsRepository
import ru.pelraro.calls.Logger
import ru.pelraro.calls.setup.CallsSetUp
import ru.pelraro.config.ConfigurationRepository
import ru.pelraro.imageloader.BaseBitmapDownloadedCallback
import ru.pelraro.imageloader.ImageLoaderRepository
import ru.pelraro.logic.content.impl.CallsDataRepositoryImpl
import ru.pelraro.logic.content.impl.CallsRepositoryImpl
import ru.pelraro.logic.content.impl.CallsRepositoryOldSchemeImpl
import ru.pelraro.logic.content.impl.CommonDataManager
import ru.pelraro.util.LoggerImpl
import ru.pelraro.util.log.Log
import ru.pelraro.utils.Locator

class SetUpCalls : SetUp {

    override fun setUp(app: MailApplication) {
        // MailApplication serves as the Context for the Locator, analytics and configuration
        // lookups.
        val context = app as Context
        val locator = Locator.from(context)
        val dataManager = locator.locate(CommonDataManager::class.java)
        val imageLoaderRepository = locator.locate(ImageLoaderRepository::class.java)
        val analytics = AnalyticsProvider.forClass(MailAnalytics::class.java, app)
        val configuration = ConfigurationRepository.from(context).configuration
        val callsConfiguration = configuration.callsConfig
        // For example, isJoinEnabled = false makes this true and selects
        // CallsRepositoryOldSchemeImpl.
        val isLegacyMessengerScheme = !callsConfiguration.isJoinEnabled
        // Every dependency is built here except dataManager and the image loader repository, which
        // come from the Locator.
        CallsSetUp().setUp(
            app,
            CallsDataRepositoryImpl(dataManager, callsConfiguration),
            createCallsRepository(isLegacyMessengerScheme, dataManager),
            createLogger().withTag("Calls"),
            CallsAnalyticsImpl(analytics),
            MailAppAvatarLoader(imageLoaderRepository, context)
        )
    }

    private fun createCallsRepository(isLegacyMessengerScheme: Boolean, dataManager: CommonDataManager): CallsRepository {
        return if (isLegacyMessengerScheme) {
            CallsRepositoryOldSchemeImpl(dataManager)
        } else {
            CallsRepositoryImpl(dataManager)
        }
    }

    private fun createLogger(): Logger {
        val log = Log.getLog("MailApp")
        // The base tag is MailApp; setUp narrows it with withTag("Calls") for this feature.
        return LoggerImpl("MailApp", log)
    }

    /**
     * Adapts the app's ImageLoaderRepository to the AvatarLoader interface handed to CallsSetUp.
     */
    class MailAppAvatarLoader(private val repository: ImageLoaderRepository,
                              private val context: Context) : AvatarLoader {

        /**
         * The image loader is chosen by email, the avatar is requested for that email, and the
         * result is drawn into avatarView through the callback.
         */
        override fun loadAvatar(avatarView: ImageView, email: String, name: String) {
            repository
                .getImageLoader(email)
                .loadAvatarToCallback(BaseBitmapDownloadedCallback(avatarView), email, email,
                    null, true, null)
        }
    }

}
