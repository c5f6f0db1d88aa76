/*
 * Builds the checkbox interactor for the caller identification setting, replacing the base
 * factory's checkbox creation. It gathers a permission interactor, the analytics service and the
 * configured update period. It then asks the interactor obtainer for an instance keyed by the
 * interactor class and the preference key, and the interactor is constructed only inside the
 * lambda passed to obtain.
 */
package ru.pelraro.ui.fragments.settings.application.callerident

import androidx.fragment.app.Fragment
import ru.pelraro.calleridentification.CallerIdentification
import ru.pelraro.calleridentification.CallerIdentificationAnalytics
import ru.pelraro.config.ConfigurationRepository
import ru.pelraro.permissions.PermissionInteractorFactory
import ru.pelraro.permissions.PermissionManager
import ru.pelraro.settings.items.ItemsInteractorFactoryImpl
import ru.pelraro.settings.items.checkbox.CheckboxInteractor
import ru.pelraro.utils.Locator

class CallerIdentSettingsInteractorFactory(private val fragment: Fragment) : ItemsInteractorFactoryImpl(fragment) {
    override fun createCheckboxItemInteractor(prefKey: String, defaultValue: Boolean): CheckboxInteractor {
        // The permission interactor, analytics and update period are resolved on every call,
        // before obtain, whether or not its lambda ends up running.
        val permissionInteractor = PermissionInteractorFactory(
            fragment.requireActivity().application,
            getInteractorObtainer()
        ).create()

        val analytics = Locator.from(fragment.context).locate(CallerIdentificationAnalytics::class.java)
        val updatePeriod = Locator.from(fragment.context).locate(ConfigurationRepository::class.java)
            .configuration
            .callerIdentificationConfig
            .updatePeriod

        return getInteractorObtainer().obtain(
            CallerIdentSettingsInteractor::class.java,
            prefKey
        ) {
            // The cast throws ClassCastException if create() returns an object that is not a
            // PermissionManager.
            CallerIdentSettingsInteractor(
                getPreferences(),
                prefKey,
                defaultValue,
                CallerIdentification(fragment.requireContext()),
                permissionInteractor as PermissionManager,
                analytics,
                updatePeriod
            )
        }
    }
}
