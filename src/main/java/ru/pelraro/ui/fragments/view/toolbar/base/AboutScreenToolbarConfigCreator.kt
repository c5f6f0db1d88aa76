/*
 * Supplies the About screen toolbar configuration: each create() call returns a new
 * AboutScreenToolbarConfiguration bound to the stored context.
 */
package ru.pelraro.ui.fragments.view.toolbar.base

import android.content.Context
import ru.pelraro.ui.fragments.view.toolbar.theme.ThemeToolbarConfiguration

class AboutScreenToolbarConfigCreator(private val context : Context) : ToolbarConfigurationCreator {
    override fun create(): ThemeToolbarConfiguration {
        return AboutScreenToolbarConfiguration(context)
    }

}
