package ru.pelraro.util

import android.content.Context
import android.content.res.Configuration as UiConfiguration
import androidx.appcompat.app.AppCompatDelegate
import android.preference.PreferenceManager
import ru.pelraro.config.Configuration
import ru.pelraro.config.ConfigurationRepository

/**
 * The dark theme setting: stored under "key_pref_dark_theme", with a flag telling whether the user
 * chose it; otherwise it follows the configuration's default. applyTheme hands it to AppCompat.
 */
class DarkThemeUtils(private val context: Context) {

    enum class DarkThemeSetting(val prefName: String, val nightMode: Int) {
        LIGHT("light", AppCompatDelegate.MODE_NIGHT_NO),
        DARK("dark", AppCompatDelegate.MODE_NIGHT_YES),
        AUTO("auto", AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    private val prefs = PreferenceManager.getDefaultSharedPreferences(context)

    fun darkThemeConfig(): Configuration.DarkThemeConfig =
        ConfigurationRepository.from(context).configuration.darkThemeConfig

    /** Stores the configuration's default when no setting is stored yet. */
    fun initialize() {
        if (!prefs.contains(KEY_SETTING)) {
            store(darkThemeConfig().defaultSetting())
        }
    }

    fun readSetting(): DarkThemeSetting = currentSetting()

    /** The theme in effect: its [Theme.config] is the setting it follows. */
    val currentTheme: Theme
        get() = Theme(currentSetting())

    class Theme(val config: DarkThemeSetting)

    fun currentSetting(): DarkThemeSetting {
        val value = prefs.getString(KEY_SETTING, null)
        return DarkThemeSetting.values().firstOrNull { it.prefName == value } ?: darkThemeConfig().defaultSetting()
    }

    fun isUserApproved(): Boolean = prefs.getBoolean(KEY_APPROVED, false)

    /** Back to the configuration's default, no longer the user's choice. */
    fun resetSetting() {
        store(darkThemeConfig().defaultSetting())
        prefs.edit().putBoolean(KEY_APPROVED, false).apply()
    }

    fun setLightTheme() {
        store(DarkThemeSetting.LIGHT)
    }

    fun applyTheme() {
        AppCompatDelegate.setDefaultNightMode(currentSetting().nightMode)
    }

    /** Applies the setting the user just chose; false when it is already in effect. */
    fun applyNewTheme(): Boolean {
        prefs.edit().putBoolean(KEY_APPROVED, true).apply()
        val changed = AppCompatDelegate.getDefaultNightMode() != currentSetting().nightMode
        applyTheme()
        return changed
    }

    private fun store(setting: DarkThemeSetting) {
        prefs.edit().putString(KEY_SETTING, setting.prefName).apply()
    }

    companion object {
        const val KEY_SETTING = "key_pref_dark_theme"
        private const val KEY_APPROVED = "key_pref_dark_theme_approved"

        /** Whether the dark theme is what [activity] shows. */
        @JvmStatic
        fun applyDarkTheme(activity: android.app.Activity): Boolean = isDarkTheme(activity)

        @JvmStatic
        fun isDarkTheme(context: Context): Boolean =
            context.resources.configuration.uiMode and UiConfiguration.UI_MODE_NIGHT_MASK == UiConfiguration.UI_MODE_NIGHT_YES
    }
}
