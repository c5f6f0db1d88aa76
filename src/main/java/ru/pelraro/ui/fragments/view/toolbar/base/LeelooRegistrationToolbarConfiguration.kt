/*
 * Keeps the Leeloo theme toolbar values but overrides one of them: the navigation bar becomes
 * transparent.
 */
package ru.pelraro.ui.fragments.view.toolbar.base

import android.content.Context
import android.graphics.Color
import androidx.annotation.ColorInt
import ru.pelraro.ui.fragments.view.toolbar.theme.ThemeLeelooToolbarConfiguration

class LeelooRegistrationToolbarConfiguration(appContext: Context) : ThemeLeelooToolbarConfiguration(appContext) {

    @ColorInt
    override fun getNavigationBarColor(): Int {
        return Color.TRANSPARENT
    }
}
