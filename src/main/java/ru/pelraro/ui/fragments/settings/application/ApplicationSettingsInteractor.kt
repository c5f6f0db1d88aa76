/*
 * Builds the ordered list of rows for the application settings screen and publishes it on a state
 * channel. In onCreate, NOTIFICATIONS, PRECACHE, SHOW_IMAGES, OPEN_LINKS_IN_BROWSER and PIN are
 * always added. SCREEN_ROTATION, SOUND, CONTACT_BACKUP and CALLER_IDENTIFICATION are added only
 * when their platform, configuration or feature check passes. The list is posted only from
 * onCreate.
 */
package ru.pelraro.ui.fragments.settings.application

import android.content.Context
import ru.pelraro.config.ConfigurationRepository
import ru.pelraro.logic.content.MailFeature
import ru.pelraro.logic.content.impl.CommonDataManager
import ru.pelraro.march.channel.DataChannel
import ru.pelraro.settings.screen.SettingsInteractor
import ru.pelraro.utils.Locator
import ru.pelraro.utils.SdkUtils

class ApplicationSettingsInteractor(
    private val context: Context
) : SettingsInteractor<ApplicationSettingsItems>() {

    private val items: DataChannel<List<ApplicationSettingsItems>> = channelFactory.createStateChannel()

    override fun getItems(): DataChannel<List<ApplicationSettingsItems>> {
        return items
    }

    override fun onCreate() {
        // Insertion order sets the list order. For example, with rotation unsupported and sound
        // disabled, PIN directly follows OPEN_LINKS_IN_BROWSER.
        val list = ArrayList<ApplicationSettingsItems>().apply {
            add(ApplicationSettingsItems.NOTIFICATIONS)
            add(ApplicationSettingsItems.PRECACHE)
            add(ApplicationSettingsItems.SHOW_IMAGES)
            add(ApplicationSettingsItems.OPEN_LINKS_IN_BROWSER)
            if (SdkUtils.isScreenRotationSupported()) add(ApplicationSettingsItems.SCREEN_ROTATION)
            add(ApplicationSettingsItems.PIN)
            // The configuration is looked up once here and reused for both the sound check and the
            // contact export check.
            val configuration = Locator.from(context).locate(ConfigurationRepository::class.java).configuration
            if (configuration.isSoundSettingsEnabled()) add(ApplicationSettingsItems.SOUND)
            val contactsExportConfig = configuration.contactsExportConfig
            if (contactsExportConfig.isEnabled()) add(ApplicationSettingsItems.CONTACT_BACKUP)
            if (CommonDataManager.from(context)
                    .isFeatureSupported(MailFeature.CALLER_IDENTIFICATION, arrayOf<Context>(context))
            ) {
                add(ApplicationSettingsItems.CALLER_IDENTIFICATION)
            }
        }

        getItems().post(list)
    }
}
