/*
 * Builds the list of personal data entries for the active account in a fixed order and publishes
 * it on a state channel when started. Name and avatar comes first for non-IMAP accounts. Phone,
 * security and account deletion follow as a group when both the resource flag and the data manager
 * allow phone settings. Signature is always last.
 */
package ru.pelraro.ui.fragments.settings.personaldata

import android.content.Context
import com.my.mail.R
import ru.pelraro.data.entities.MailboxProfile
import ru.pelraro.logic.content.impl.CommonDataManager
import ru.pelraro.march.channel.DataChannel
import ru.pelraro.settings.screen.SettingsInteractor

class PersonalDataSettingsInteractor(private val context: Context) : SettingsInteractor<PersonalDataSettingsItems>() {
    private val dataChannel = channelFactory.createStateChannel<List<PersonalDataSettingsItems>>()
    override fun itemsChannel(): DataChannel<List<PersonalDataSettingsItems>> {
        return dataChannel
    }

    override fun onStart() {
        val list = ArrayList<PersonalDataSettingsItems>()
        if (!isImapAccount()) {
            list.add(PersonalDataSettingsItems.NAME_AND_AVATAR)
        }
        // Example: an IMAP account with phone settings available gets PHONE_SETTINGS, SECURITY,
        // DELETE_ACCOUNT, SIGNATURE; with the flag off it gets only SIGNATURE.
        if (context.resources.getBoolean(R.bool.is_settings_phone_number_enabled)
                && CommonDataManager.from(context).isPhoneSettingsAvailable(getActiveProfile())) {
            list.add(PersonalDataSettingsItems.PHONE_SETTINGS)
            list.add(PersonalDataSettingsItems.SECURITY)
            list.add(PersonalDataSettingsItems.DELETE_ACCOUNT)
        }
        list.add(PersonalDataSettingsItems.SIGNATURE)
        itemsChannel().send(list)
    }

    private fun isImapAccount(): Boolean {
        return getActiveProfile().transportType == MailboxProfile.TransportType.IMAP
    }

    /**
     * The active login is looked up on every call, and the !! throws when no account is active.
     */
    private fun getActiveProfile(): MailboxProfile {
        val commonDataManager = CommonDataManager.from(context)
        return commonDataManager.getAccount(commonDataManager.activeLogin!!)
    }
}
