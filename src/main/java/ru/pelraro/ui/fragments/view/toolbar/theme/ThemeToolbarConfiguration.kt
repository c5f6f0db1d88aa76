package ru.pelraro.ui.fragments.view.toolbar.theme

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes

/**
 * The colors and icons of a toolbar in the current theme.
 */
interface ThemeToolbarConfiguration {
    @ColorInt
    fun getToolbarColor(): Int

    @DrawableRes
    fun getCloseButtonIcon(): Int

    @DrawableRes
    fun getShareIcon(): Int
}
