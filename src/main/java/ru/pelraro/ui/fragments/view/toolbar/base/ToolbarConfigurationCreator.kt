/*
 * Supplies a ThemeToolbarConfiguration on demand, and implementations choose which one.
 */
package ru.pelraro.ui.fragments.view.toolbar.base

import ru.pelraro.ui.fragments.view.toolbar.theme.ThemeToolbarConfiguration

interface ToolbarConfigurationCreator {
    fun create(): ThemeToolbarConfiguration
}
