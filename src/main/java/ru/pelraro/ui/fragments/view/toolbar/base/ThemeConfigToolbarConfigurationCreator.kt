/*
 * Plugs the theme toolbar configuration into code that takes a ToolbarConfigurationCreator.
 */
package ru.pelraro.ui.fragments.view.toolbar.base

import android.content.Context
import ru.pelraro.ui.fragments.view.toolbar.theme.ThemeLeelooToolbarConfiguration
import ru.pelraro.ui.fragments.view.toolbar.theme.ThemeToolbarConfiguration

/**
 * Gives the toolbar configuration of the app's theme.
 */
class ThemeConfigToolbarConfigurationCreator(private val context: Context) : ToolbarConfigurationCreator {
    /**
     * Each call builds a new configuration, and nothing is cached between calls.
     */
    override fun create(): ThemeToolbarConfiguration {
        return ThemeLeelooToolbarConfiguration(context)
    }
}
