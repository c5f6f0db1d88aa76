/*
 * Decides which appearance rows appear, and in what order, and publishes that list on a state
 * channel for the settings screen. On attach it adds the dark theme row if the configuration
 * allows it and the theme picker if the profile feature is on. It then adds three fixed rows and
 * the privacy row if permitted, and posts the list once. The configuration and CommonDataManager
 * are looked up from the context at construction.
 */
package ru.pelraro.ui.fragments.settings.appearance

import android.content.Context
import ru.pelraro.config.Configuration
import ru.pelraro.config.ConfigurationRepository
import ru.pelraro.logic.content.MailFeature
import ru.pelraro.logic.content.impl.CommonDataManager
import ru.pelraro.march.channel.DataChannel
import ru.pelraro.settings.screen.SettingsInteractor

class AppearanceSettingsInteractor(private val context: Context) : SettingsInteractor<AppearanceSettingsItems>() {

    private val dataChannel: DataChannel<List<AppearanceSettingsItems>> = channelFactory.createStateChannel()
    private val items: MutableList<AppearanceSettingsItems> = ArrayList()
    /**
     * The !! makes construction throw if the repository returns no configuration.
     */
    private val configuration: Configuration = ConfigurationRepository.from(context).configuration!!
    private val dataManager: CommonDataManager = CommonDataManager.from(context)

    override fun itemsChannel(): DataChannel<List<AppearanceSettingsItems>> {
        return dataChannel
    }

    /**
     * The order of the add calls sets the order of the posted list. For example, with dark theme
     * available, the theme picker off and privacy off, the posted list is [DARK_THEME,
     * AVATAR_IN_MESSAGE_LIST, MESSAGE_SNIPPETS, THREADS].
     */
    override fun onAttach() {
        addDarkThemeItem()
        addThemePickerItem()
        items.add(AppearanceSettingsItems.AVATAR_IN_MESSAGE_LIST)
        items.add(AppearanceSettingsItems.MESSAGE_SNIPPETS)
        items.add(AppearanceSettingsItems.THREADS)
        addPrivacyItem()
        dataChannel.post(items)
    }

    private fun addDarkThemeItem() {
        val config = configuration.darkThemeConfig
        if (config.isAvailable()) {
            items.add(AppearanceSettingsItems.DARK_THEME)
        }
    }

    private fun addThemePickerItem() {
        // Unlike the privacy check below, this feature check also passes the context.
        if (dataManager.isFeatureEnabled(dataManager.profile, MailFeature.THEME_PICKER, context)) {
            items.add(AppearanceSettingsItems.THEME_PICKER)
        }
    }

    private fun addPrivacyItem() {
        // Shown only when both the configuration and the profile feature allow it
        val isFeatureEnabled = configuration.isPrivacyAvailable && dataManager.isFeatureEnabled(
            dataManager.profile,
            MailFeature.PRIVACY_SETTINGS
        )
        if (isFeatureEnabled) {
            items.add(AppearanceSettingsItems.PRIVACY)
        }
    }
}
