/*
 * Replaces only the checkbox interactor of the items factory. The contact backup switch's
 * interactor pairs the shared preferences, key and default with a system contacts backuper, a
 * permission interactor and analytics.
 */
package ru.pelraro.ui.fragments.settings.application.contact_export

import androidx.fragment.app.Fragment
import ru.pelraro.addressbook.backup.SystemContactsBackuperFactoryImpl
import ru.pelraro.analytics.MailAppDependencies
import ru.pelraro.permissions.PermissionInteractorFactory
import ru.pelraro.settings.items.ItemsInteractorFactoryImpl
import ru.pelraro.settings.items.checkbox.CheckboxInteractor

/** The contact backup switch: the system contacts backuper behind the screen's permission requests. */
class ContactExportInteractorFactory(private val fragment: Fragment) : ItemsInteractorFactoryImpl(fragment) {

    override fun createCheckboxItemInteractor(prefKey: String, defaultValue: Boolean): CheckboxInteractor {
        // Built from the application and this factory's interactor obtainer on every call, before
        // obtain runs.
        val permissionInteractor = PermissionInteractorFactory(fragment.requireActivity().application, getInteractorObtainer()).create()
        // The obtainer receives the preference key along with the class, and calls the lambda when
        // it builds the interactor.
        return getInteractorObtainer().obtain(ContactExportInteractor::class.java, prefKey) {
            ContactExportInteractor(
                getPreferences(),
                prefKey,
                defaultValue,
                SystemContactsBackuperFactoryImpl(fragment.requireContext()).createBackuper(),
                permissionInteractor,
                MailAppDependencies.analytics(fragment.context)
            )
        }
    }
}
