/*
 * Turns each ApplicationSettingsItems value into the view that shows it on the settings screen,
 * and supplies the interactor that decides which values are listed. createView is called per item
 * with the fragment's inflater and activity. Navigation rows get an action from a fresh
 * SettingsNavigator. Preference rows are bound to a stored key with a default. Two checkbox rows
 * get an interactor factory that handles toggles. createInteractor gets
 * ApplicationSettingsInteractor through the InteractorObtainer, passing a lambda that builds one
 * from the fragment's context.
 */
package ru.pelraro.ui.fragments.settings.application

import android.view.View
import androidx.fragment.app.Fragment
import com.my.mail.R
import ru.pelraro.march.interactor.InteractorObtainer
import ru.pelraro.settings.MailAppSettingsItems
import ru.pelraro.settings.items.DialogProvider
import ru.pelraro.settings.items.SettingsItems
import ru.pelraro.settings.screen.SettingsInteractor
import ru.pelraro.settings.screen.SettingsScreen
import ru.pelraro.ui.fragments.settings.application.callerident.CallerIdentSettingsInteractorFactory
import ru.pelraro.ui.fragments.settings.application.contact_export.ContactExportInteractorFactory
import ru.pelraro.ui.fragments.settings.navigation.SettingsNavigator
import ru.pelraro.ui.fragments.settings.pin.PinProtectionPreference

/**
 * The fragment must be attached when createView or createInteractor runs, because requireActivity
 * and requireContext throw otherwise.
 */
class ApplicationSettingsCreator(
    val fragment: Fragment,
    private val dialogProvider: DialogProvider,
) : SettingsScreen.Creator<ApplicationSettingsItems> {
    override fun createView(item: ApplicationSettingsItems): View {
        val inflater = fragment.layoutInflater
        val activity = fragment.requireActivity()

        // The when is an expression with no else branch, so every ApplicationSettingsItems value
        // needs a case here, and a new value won't compile without one.
        return when (item) {
            // Unlike the plain NavigationItem rows below, this row also carries the key "push".
            ApplicationSettingsItems.NOTIFICATIONS -> SettingsItems.KeyedNavigationItem(
                inflater = inflater,
                action = SettingsNavigator().openNotifications(activity),
                owner = fragment,
                title = R.string.mapp_set_notif,
                key = "push",
            )
            // Options and their display names come from two array resources, and "WIFI" is the
            // default until a value is stored under the key.
            ApplicationSettingsItems.PRECACHE -> MailAppSettingsItems.DialogPreference(
                dialogProvider = dialogProvider,
                owner = fragment,
                title = R.string.prefs_precache_attach,
                optionsResId = R.array.prefs_precache_attach_values,
                namesResId = R.array.prefs_precache_attach_labels,
                key = "prefs_key_prefetch_attach",
                defaultValue = "WIFI",
            )
            // This uses the same dialog form as PRECACHE, with its own key and arrays and the same
            // "WIFI" default.
            ApplicationSettingsItems.SHOW_IMAGES -> MailAppSettingsItems.DialogPreference(
                dialogProvider = dialogProvider,
                owner = fragment,
                title = R.string.show_images_settings,
                optionsResId = R.array.prefs_show_image_values,
                namesResId = R.array.prefs_show_image_labels,
                key = "show_images_settings_pref",
                defaultValue = "WIFI",
            )
            // The default comes from a boolean resource, so it can differ by resource
            // configuration, while SCREEN_ROTATION below defaults to a fixed true.
            ApplicationSettingsItems.OPEN_LINKS_IN_BROWSER -> MailAppSettingsItems.CheckboxPreference(
                owner = fragment,
                key = "open_in_browser",
                title = R.string.prefs_open_links_in_browser,
                default = fragment.resources.getBoolean(R.bool.open_links_in_browser)
            )
            ApplicationSettingsItems.SCREEN_ROTATION -> MailAppSettingsItems.CheckboxPreference(
                owner = fragment,
                key = "screen_rotation",
                title = R.string.mapp_set_other_screen_rotation,
                default = true
            )
            // The title is resolved from the fragment's context when the view is built, rather
            // than being a fixed string resource.
            ApplicationSettingsItems.PIN -> SettingsItems.NavigationItem(
                owner = fragment,
                action = SettingsNavigator().openPinSettings(activity),
                inflater = inflater,
                title = PinProtectionPreference.getTitleResId(fragment.context),
            )
            ApplicationSettingsItems.SOUND -> SettingsItems.NavigationItem(
                owner = fragment,
                action = SettingsNavigator().openSoundSettings(activity),
                inflater = inflater,
                title = R.string.mapp_set_sound,
            )
            // These checkbox items take an interactor factory as their action, so toggling runs
            // that logic rather than only storing a flag. This row passes no defaultValue and
            // relies on the item's own default.
            ApplicationSettingsItems.CONTACT_BACKUP -> SettingsItems.CheckboxItem(
                owner = fragment,
                key = "key_pref_contact_export",
                action = ContactExportInteractorFactory(fragment),
                title = R.string.prefs_contact_export,
            )
            // This row defaults explicitly to off, so it starts unchecked until the user enables
            // it.
            ApplicationSettingsItems.CALLER_IDENTIFICATION -> SettingsItems.CheckboxItem(
                owner = fragment,
                key = "caller_identification",
                action = CallerIdentSettingsInteractorFactory(fragment),
                title = R.string.mapp_set_caller_ident,
                defaultValue = false
            )
        }
    }

    override fun createInteractor(
        interactorObtainer: InteractorObtainer
    ): SettingsInteractor<ApplicationSettingsItems> = interactorObtainer.obtain(
        ApplicationSettingsInteractor::class.java,
    ) {
        ApplicationSettingsInteractor(fragment.requireContext())
    }
}
