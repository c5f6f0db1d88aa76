/*
 * Declares colour-int getters for accent, spinner icon and search icon, plus a theme-on flag
 * setter.
 */
package ru.pelraro.ui.fragments.view.toolbar.theme

import androidx.annotation.ColorInt

interface ThemeableConfiguration {
    @ColorInt
    fun getDefaultAccentColor(): Int

    @ColorInt
    fun getDefaultSpinnerIconColor(): Int

    @ColorInt
    fun getDefaultSearchIconColor(): Int

    fun setThemeOn(isOn: Boolean)
}
