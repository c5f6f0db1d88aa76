/*
 * Turns each personal data settings entry into its row view and supplies the interactor that
 * decides which entries are shown. For one entry, createView pairs a title string with a
 * navigation target built by a new SettingsNavigator for the host activity. createInteractor asks
 * the obtainer for a PersonalDataSettingsInteractor and passes a lambda that builds one from the
 * fragment's context. Both methods need the fragment to be attached, because requireActivity and
 * requireContext throw otherwise.
 */
package ru.pelraro.ui.fragments.settings.personaldata

import android.view.View
import androidx.fragment.app.Fragment
import com.my.mail.R
import ru.pelraro.march.interactor.InteractorObtainer
import ru.pelraro.settings.items.SettingsItems
import ru.pelraro.settings.screen.SettingsInteractor
import ru.pelraro.settings.screen.SettingsScreen
import ru.pelraro.ui.fragments.settings.navigation.SettingsNavigator

class PersonalDataSettingsCreator(val fragment: Fragment) : SettingsScreen.Creator<PersonalDataSettingsItems> {
    override fun createView(item: PersonalDataSettingsItems): View {
        val layoutInflater = fragment.layoutInflater
        val activity = fragment.requireActivity()
        // The when is the return value, so it must cover every PersonalDataSettingsItems entry,
        // and a new entry needs its own branch here.
        return when (item) {
            PersonalDataSettingsItems.NAME_AND_AVATAR ->
                SettingsItems.createItem(fragment, SettingsNavigator().openAccountAvatarAndName(activity), layoutInflater, R.string.name_and_avatar)
            PersonalDataSettingsItems.SIGNATURE ->
                SettingsItems.createItem(fragment, SettingsNavigator().openSubscriptPreference(activity), layoutInflater, R.string.mapp_set_other_subscript)
            PersonalDataSettingsItems.PHONE_SETTINGS ->
                SettingsItems.createItem(fragment, SettingsNavigator().openPhoneSettings(activity), layoutInflater, R.string.phone_number)
            PersonalDataSettingsItems.SECURITY ->
                SettingsItems.createItem(fragment, SettingsNavigator().openSecuritySettings(activity), layoutInflater, R.string.security)
            PersonalDataSettingsItems.DELETE_ACCOUNT ->
                SettingsItems.createItem(fragment, SettingsNavigator().openDeleteAccount(activity), layoutInflater, R.string.delete_account)
        }
    }

    override fun createInteractor(interactorObtainer: InteractorObtainer): SettingsInteractor<PersonalDataSettingsItems> {
        // The context is read inside the lambda, so requireContext runs only if the obtainer calls
        // the lambda.
        return interactorObtainer.obtain(PersonalDataSettingsInteractor::class.java) { PersonalDataSettingsInteractor(fragment.requireContext()) }
    }
}
