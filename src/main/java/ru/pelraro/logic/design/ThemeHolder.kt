package ru.pelraro.logic.design

/**
 * The theme found for an account: the default, an image to download, or a colour.
 */
sealed class ThemeHolder(val themeName: String)

object DefaultThemeHolder : ThemeHolder("default")

class CustomThemeHolder(themeName: String, val imageUrl: String) : ThemeHolder(themeName)

class CustomThemeColorHolder(themeName: String, val color: Int) : ThemeHolder(themeName)
