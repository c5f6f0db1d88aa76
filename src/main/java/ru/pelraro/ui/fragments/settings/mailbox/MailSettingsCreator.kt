/*
 * Gives each mail settings item a row that opens its settings navigator destination through the
 * shared item factory, and offers all four items as a fixed interactor list.
 */
package ru.pelraro.ui.fragments.settings.mailbox

import android.view.View
import androidx.fragment.app.Fragment
import com.my.mail.R
import ru.pelraro.march.interactor.InteractorObtainer
import ru.pelraro.settings.items.SettingsItems
import ru.pelraro.settings.screen.PredefinedSettingsInteractor
import ru.pelraro.settings.screen.SettingsInteractor
import ru.pelraro.settings.screen.SettingsScreen
import ru.pelraro.ui.fragments.settings.navigation.SettingsNavigator

class MailSettingsCreator(val fragment: Fragment) : SettingsScreen.Creator<MailSettingsItems> {
    override fun createView(item: MailSettingsItems): View {
        val layoutInflater = fragment.layoutInflater
        val activity = fragment.requireActivity()
        // There is no else branch, so a new MailSettingsItems constant must get a row here before
        // it compiles.
        return when (item) {
            MailSettingsItems.FOLDERS ->
                SettingsItems.createItem(fragment, SettingsNavigator().openFoldersSettings(activity), layoutInflater, R.string.folders_settings_title)
            MailSettingsItems.FILTERS ->
                SettingsItems.createItem(fragment, SettingsNavigator().openFiltersSettings(activity), layoutInflater, R.string.filters_title)
            MailSettingsItems.IMAP_SENT_MESSAGES ->
                SettingsItems.createItem(fragment, SettingsNavigator().openImapSettings(activity), layoutInflater, R.string.sent_msg_imap_title)
            MailSettingsItems.THREADS ->
                SettingsItems.createItem(fragment, SettingsNavigator().openThreadPreference(activity), layoutInflater, R.string.thread_preference_activity_title)
        }
    }

    /**
     * The cast is unchecked because the generic type is not checked at run time, so the interactor
     * must be built from MailSettingsItems values.
     */
    @Suppress("UNCHECKED_CAST")
    override fun createInteractor(interactorObtainer: InteractorObtainer): SettingsInteractor<MailSettingsItems> =
        interactorObtainer.obtain(PredefinedSettingsInteractor::class.java) {
            // Lists FOLDERS, FILTERS, IMAP_SENT_MESSAGES and THREADS in declaration order.
            PredefinedSettingsInteractor(MailSettingsItems.values().toList())
        } as SettingsInteractor<MailSettingsItems>
}
