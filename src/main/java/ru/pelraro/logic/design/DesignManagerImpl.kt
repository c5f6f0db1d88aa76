/*
 * Sets up the app's design state. On construction it initializes and applies the stored dark-theme
 * setting, builds the ThemeManagerImpl and registers for the configuration-loaded event. When that
 * event fires, it pushes the new user-theme data into the theme manager. It then re-checks the
 * dark-theme setting against the config and applies the theme if a rule changed it. Callers read
 * the design flag and the theme manager through the DesignManager interface.
 */
package ru.pelraro.logic.design

import android.content.Context
import ru.pelraro.config.ConfigurationRepository
import ru.pelraro.config.InitConfigurationRepoManager
import ru.pelraro.logic.content.impl.CommonDataManager
import ru.pelraro.util.DarkThemeUtils
import ru.pelraro.util.log.Level
import ru.pelraro.util.log.Log
import ru.pelraro.util.log.LogConfig

@LogConfig(logLevel = Level.I, logTag = "DesignManagerImpl")
class DesignManagerImpl(private val context: Context) : DesignManager {
    private val configurationRepository : ConfigurationRepository = ConfigurationRepository.from(context)
    private val darkThemeUtils = DarkThemeUtils(context)

    /**
     * Property initializers and init blocks run in textual order, so the stored dark-theme setting
     * is applied before the theme manager below is built.
     */
    init {
        darkThemeUtils.initialize()
        darkThemeUtils.applyTheme()
    }

    private val themeManager: ThemeManagerImpl = ThemeManagerImpl(configurationRepository, context, CommonDataManager.from(context))

    /**
     * The listener reads themeManager, which is declared above this block and so is already
     * initialized when the listener is registered.
     */
    init {
        InitConfigurationRepoManager.from(context).addListener(object : InitConfigurationRepoManager.LoadActualConfigurationListener {
            override fun onWaitingDone() {
                themeManager.updateUserTheme(configurationRepository.configuration.userThemeData)
                updateDarkTheme()
            }
        })
    }

    /**
     * Rules are tried in priority order, and the first one that changes anything wins; applyTheme
     * runs only then. Example: dark theme enabled, setting AUTO, AUTO not allowed. The first check
     * returns false, the second resets and returns true, and the default-approval rule is never
     * consulted. If no rule fires, the setting applied at startup stays as it is.
     */
    private fun updateDarkTheme() {
        if (!handleDarkThemeEnableState()) {
            if (!handleAutoDarkTheme()) {
                if (handleDefaultDarkTheme()) {
                    darkThemeUtils.applyTheme()
                }
            } else {
                darkThemeUtils.applyTheme()
            }
        } else {
            darkThemeUtils.applyTheme()
        }
    }

    // Resets the setting when AUTO is selected but not allowed by config
    private fun handleAutoDarkTheme(): Boolean {
        val isAutoNow = darkThemeUtils.currentSetting() === DarkThemeUtils.DarkThemeSetting.AUTO
        val isAuthForbidden = !darkThemeUtils.darkThemeConfig().isAutoAllowed()
        return if (isAutoNow && isAuthForbidden) {
            log.i("handleAutoDarkTheme isAutoNow = $isAutoNow isAuthForbidden = $isAuthForbidden")
            darkThemeUtils.resetSetting()
            true
        } else {
            false
        }
    }

    // Resets the setting when it differs from the default and the user has not approved it
    private fun handleDefaultDarkTheme(): Boolean {
        val userNotApproved = !darkThemeUtils.isUserApproved()
        // A setting that differs from the config default survives only if the user approved it.
        val actualDiffDefault = darkThemeUtils.currentSetting() !== darkThemeUtils.darkThemeConfig().defaultSetting()
        return if (userNotApproved && actualDiffDefault) {
            log.i("handleDefaultDarkTheme userNotApproved = $userNotApproved actualDiffDefault = $actualDiffDefault")
            darkThemeUtils.resetSetting()
            true
        } else {
            false
        }
    }

    // Switches to the light theme when the dark theme is disabled by config
    private fun handleDarkThemeEnableState(): Boolean {
        // A config that disables the dark theme overrides any user setting, so this rule is
        // checked first.
        val lightThemeOnly = !darkThemeUtils.darkThemeConfig().isDarkThemeEnabled()
        return if (lightThemeOnly) {
            log.i("handleDarkThemeEnableState lightThemeOnly = $lightThemeOnly")
            applyLightTheme()
            true
        } else {
            false
        }
    }

    private fun applyLightTheme() {
        darkThemeUtils.setLightTheme()
    }

    /**
     * Read from the repository's current configuration on every call, so it reflects later config
     * loads.
     */
    override fun isLeelooDesignEnabled(): Boolean {
        return configurationRepository.configuration.leelooDesign.isEnabled
    }

    override fun getThemeManager(): ru.pelraro.logic.design.ThemeManager {
        return themeManager
    }

    companion object {
        private val log = Log.getLog(DesignManagerImpl::class.java)
    }

}
