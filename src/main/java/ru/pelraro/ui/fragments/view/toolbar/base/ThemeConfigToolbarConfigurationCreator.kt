package ru.pelraro.ui.fragments.view.toolbar.base

import android.app.Activity
import ru.pelraro.ui.fragments.view.toolbar.theme.ThemeLeelooToolbarConfiguration
import ru.pelraro.ui.fragments.view.toolbar.theme.ThemeToolbarConfiguration

/** The configuration of an ordinary screen's toolbar. */
class ThemeConfigToolbarConfigurationCreator(private val activity: Activity) : ToolbarConfigurationCreator {
    override fun create(): ThemeToolbarConfiguration = ThemeLeelooToolbarConfiguration(activity)
}
