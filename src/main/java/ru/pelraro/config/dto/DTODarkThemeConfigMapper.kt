/*
 * Turns the server's dark theme section into theme settings, making every automatic option depend
 * on whether the system supports a dark theme.
 */
package ru.pelraro.config.dto

import ru.pelraro.config.Configuration
import ru.pelraro.mailapp.DTOConfiguration
import ru.pelraro.util.DarkThemeUtils
import ru.pelraro.utils.SdkUtils

internal class DTODarkThemeConfigMapper : DTOMapper<DTOConfiguration.Config.DarkTheme, Configuration.DarkThemeConfig> {

    override fun map(from: DTOConfiguration.Config.DarkTheme): Configuration.DarkThemeConfig {
        // A null isEnabled makes map throw NullPointerException.
        val isEnabled = from.isEnabled!!
        // On a system without dark theme support isAutoEnabled is never read, so a null value
        // there does not throw.
        val isAutoEnabled = if (SdkUtils.isSystemDarkThemeSupported()) from.isAutoEnabled!! else false
        // "auto" becomes LIGHT on such a system, and any unknown string also becomes LIGHT.
        val theme = when (from.theme) {
            "dark" -> DarkThemeUtils.DarkThemeSetting.DARK
            "auto" -> if (SdkUtils.isSystemDarkThemeSupported()) DarkThemeUtils.DarkThemeSetting.AUTO else DarkThemeUtils.DarkThemeSetting.LIGHT
            else -> DarkThemeUtils.DarkThemeSetting.LIGHT
        }

        return Configuration.DarkThemeConfig(
            isEnabledInSettings = isEnabled,
            isAutoEnabledInSettings = isAutoEnabled,
            theme = theme
        )
    }
}
