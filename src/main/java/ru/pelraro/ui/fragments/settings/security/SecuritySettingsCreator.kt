/*
 * Turns each security settings entry into its row view and supplies the interactor that chooses
 * which entries appear. For one entry, createView pairs a title string with a navigation target
 * from a new SettingsNavigator bound to the host activity. createInteractor hands the obtainer the
 * SecuritySettingsInteractor class and a lambda that builds one from the fragment's context. The
 * fragment must be attached, since requireActivity and requireContext throw otherwise.
 */
package ru.pelraro.ui.fragments.settings.security

import android.view.View
import androidx.fragment.app.Fragment
import com.my.mail.R
import ru.pelraro.march.interactor.InteractorObtainer
import ru.pelraro.settings.items.SettingsItems
import ru.pelraro.settings.screen.SettingsInteractor
import ru.pelraro.settings.screen.SettingsScreen
import ru.pelraro.ui.fragments.settings.navigation.SettingsNavigator

class SecuritySettingsCreator(val fragment: Fragment) : SettingsScreen.Creator<SecuritySettingsItems> {
    override fun createView(item: SecuritySettingsItems): View? {
        val layoutInflater = fragment.layoutInflater
        val activity = fragment.requireActivity()
        // Because this when is returned, it must list every SecuritySettingsItems entry, and
        // adding one without a branch will not compile.
        return when (item) {
            SecuritySettingsItems.RECOVERY ->
                SettingsItems.createItem(fragment, SettingsNavigator().openRecoverySettings(activity), layoutInflater, R.string.recovery_preference_title)
            SecuritySettingsItems.GARAGE ->
                SettingsItems.createItem(fragment, SettingsNavigator().openGarage(activity), layoutInflater, R.string.garage_preference_title)
            SecuritySettingsItems.OAUTH ->
                SettingsItems.createItem(fragment, SettingsNavigator().openOauth(activity), layoutInflater, R.string.oauth_preference_title)
            SecuritySettingsItems.AUTH_TYPE ->
                SettingsItems.createItem(fragment, SettingsNavigator().openAuthType(activity), layoutInflater, R.string.auth_type_preference_title)
            SecuritySettingsItems.ADD_PHONE ->
                SettingsItems.createItem(fragment, SettingsNavigator().openAddPhone(activity), layoutInflater, R.string.security_phone_settings)
        }
    }

    override fun createInteractor(interactorObtainer: InteractorObtainer): SettingsInteractor<SecuritySettingsItems> {
        // The lambda captures the fragment rather than a context, so the context is taken only
        // when the obtainer invokes the lambda.
        return interactorObtainer.obtain(SecuritySettingsInteractor::class.java) {
            SecuritySettingsInteractor(fragment.requireContext())
        }
    }
}
