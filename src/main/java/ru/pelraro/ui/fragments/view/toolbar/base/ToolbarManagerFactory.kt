/*
 * Every overload builds a LeelooToolbarManager. The overloads differ only in the toolbar type they
 * accept, which is resolved at compile time.
 */
package ru.pelraro.ui.fragments.view.toolbar.base

import android.app.Activity
import androidx.appcompat.widget.Toolbar
import ru.pelraro.ui.CustomToolbar
import ru.pelraro.ui.fragments.view.toolbar.theme.ThemeToolbarConfiguration

class ToolbarManagerFactory {
    fun create(activity: Activity, configuration: ThemeToolbarConfiguration, toolbar: Toolbar?): ToolbarManager =
            LeelooToolbarManager(activity, configuration, toolbar)

    /**
     * The value must be a Toolbar or null; otherwise the cast throws ClassCastException.
     */
    fun create(activity: Activity, configuration: ThemeToolbarConfiguration, toolbar: ToolbarWithTitleView?): ToolbarManager =
            LeelooToolbarManager(activity, configuration, toolbar as Toolbar?)

    fun create(activity: Activity, configuration: ThemeToolbarConfiguration, toolbar: CustomToolbar?): ToolbarManager =
            LeelooToolbarManager(activity, configuration, toolbar)
}
