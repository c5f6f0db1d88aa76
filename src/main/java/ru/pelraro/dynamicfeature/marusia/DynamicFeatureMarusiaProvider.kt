/*
 * Supplies the Marusia module to the base provider: its module name from resources and the class
 * name of its accessor implementation. After install it loads the module's native libraries and
 * sets up its notification channel. updateComponents walks the accessor's Android components and
 * enables each one whose state is disabled or default, reading and writing that state through
 * PackageManagerUtil.
 */
package ru.pelraro.dynamicfeature.marusia

import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager

import com.google.android.play.core.splitinstall.SplitInstallHelper
import com.my.mail.R

import ru.pelraro.config.ConfigurationRepository
import ru.pelraro.dynamicfeature.base.DynamicFeatureBaseProvider
import ru.pelraro.util.log.Log
import ru.pelraro.util.push.NotificationChannels
import ru.pelraro.utils.Locator
import ru.pelraro.utils.safeutils.PackageManagerUtil

class DynamicFeatureMarusiaProvider(
    applicationContext: Context,
    private val notificationChannels: NotificationChannels
) : DynamicFeatureBaseProvider<MarusiaFeatureAccessor>(applicationContext) {

    companion object {
        private val log = Log.getLog(DynamicFeatureMarusiaProvider::class.java)
    }

    override val moduleName: String
        get() = context.getString(R.string.marusia_module_name)

    override fun getAccessorClassName(): String =
        "ru.pelraro.search.marusia.MarusiaFeatureAccessorImpl"

    /**
     * Returns the isMarusiaEnabled flag of the current configuration, taken from the located
     * ConfigurationRepository.
     */
    fun createAccessor(): Boolean =
        Locator.from(context).locate(ConfigurationRepository::class.java).configuration.isMarusiaEnabled()

    /**
     * Libraries are loaded before the notification channel is set up; a link failure is caught
     * inside loadNativeLibraries, so the channel is still initialised.
     */
    override fun onInstalled() {
        loadNativeLibraries()
        notificationChannels.initMarusiaChannel()
    }

    fun loadNativeLibraries() {
        // Loaded in this order; an UnsatisfiedLinkError on one library ends the loop over the rest
        // of the list and is only logged.
        val marusiaLibs = listOf("nnpack", "fftw3f", "kws")
        try {
            marusiaLibs.forEach { SplitInstallHelper.loadLibrary(context, it) }
        } catch (e: UnsatisfiedLinkError) {
            log.e("Native libraries not loaded", e)
        }
    }

    /**
     * When feature is null nothing is changed. Components already ENABLED, or in any state other
     * than DISABLED or DEFAULT, are left as they are.
     */
    override fun updateComponents() {
        feature?.getAndroidComponents(context) // список компонент модуля marusia
            ?.forEach { component ->
                val componentState = getComponentState(component)

                // включаем компоненты, которые были выключены
                val componentWasDisabled = componentState == PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                // включаем компоненты в состоянии по умолчанию
                val componentWasUpdated = componentState == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT
                if (componentWasDisabled || componentWasUpdated) {
                    enableComponent(component)
                }
            }
    }

    /**
     * COMPONENT_ENABLED_STATE_DEFAULT is passed as the default, and updateComponents treats that
     * state as one to enable.
     */
    private fun getComponentState(component: ComponentName): Int {
        return PackageManagerUtil
            .from(context)
            .getComponentEnabledSetting(component)
            .withDefault(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT)
            .perform()
    }

    /**
     * DONT_KILL_APP keeps the app process running while the component's state changes.
     */
    private fun enableComponent(component: ComponentName) {
        PackageManagerUtil
            .from(context).setComponentEnabledSetting(
                component,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP
            ).withDefault(null).perform()
    }
}
