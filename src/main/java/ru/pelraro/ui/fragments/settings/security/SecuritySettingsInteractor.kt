/*
 * Builds the list of security entries from the mail features that the active mailbox profile
 * supports, then publishes it on a state channel when started. Each entry depends on its own
 * feature check. The order is recovery or add-phone, then garage, OAuth and auth type.
 */
package ru.pelraro.ui.fragments.settings.security

import android.content.Context
import ru.pelraro.config.ConfigurationRepository
import ru.pelraro.logic.content.MailFeature
import ru.pelraro.logic.content.impl.BaseMailboxContext
import ru.pelraro.logic.content.impl.CommonDataManager
import ru.pelraro.march.channel.DataChannel
import ru.pelraro.settings.screen.SettingsInteractor

class SecuritySettingsInteractor(private val context: Context) : SettingsInteractor<SecuritySettingsItems>() {
    private val dataChannel = channelFactory.createStateChannel<List<SecuritySettingsItems>>()
    override fun itemsChannel(): DataChannel<List<SecuritySettingsItems>> {
        return dataChannel
    }

    override fun onStart() {
        val list = ArrayList<SecuritySettingsItems>()
        val repository = ConfigurationRepository.from(context)
        val config = repository.configuration
        config.mailAppConfig
        // RECOVERY and ADD_PHONE exclude each other, because ADD_PHONE is checked only when
        // recovery is unsupported. Example: with RECOVERY, ADD_PHONE and OAUTH supported, the list
        // is RECOVERY, OAUTH.
        if (isFeatureAvailable(MailFeature.RECOVERY)) {
            list.add(SecuritySettingsItems.RECOVERY)
        } else if (isFeatureAvailable(MailFeature.ADD_PHONE)) {
            list.add(SecuritySettingsItems.ADD_PHONE)
        }
        if (isFeatureAvailable(MailFeature.GARAGE)) {
            list.add(SecuritySettingsItems.GARAGE)
        }
        if (isFeatureAvailable(MailFeature.OAUTH)) {
            list.add(SecuritySettingsItems.OAUTH)
        }
        if (isFeatureAvailable(MailFeature.AUTH_TYPE_CHANGE)) {
            list.add(SecuritySettingsItems.AUTH_TYPE)
        }
        itemsChannel().send(list)
    }

    /**
     * Each call reads the current profile and wraps it in a new BaseMailboxContext, so onStart
     * does this four or five times.
     */
    private fun isFeatureAvailable(feature: MailFeature<Context>): Boolean {
        val profile = CommonDataManager.from(context).mailboxContext.profile
        val mailBoxContext = BaseMailboxContext(profile)
        return mailBoxContext.isFeatureSupported(feature, context)
    }
}
