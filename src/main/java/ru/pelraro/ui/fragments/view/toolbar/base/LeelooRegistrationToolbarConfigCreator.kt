/*
 * Each create call returns a new LeelooRegistrationToolbarConfiguration built on the given
 * context.
 */
package ru.pelraro.ui.fragments.view.toolbar.base

import android.content.Context
import ru.pelraro.ui.fragments.view.toolbar.theme.ThemeToolbarConfiguration

class LeelooRegistrationToolbarConfigCreator(private val context: Context) : ToolbarConfigurationCreator {
    override fun create(): ThemeToolbarConfiguration = LeelooRegistrationToolbarConfiguration(context)
}
