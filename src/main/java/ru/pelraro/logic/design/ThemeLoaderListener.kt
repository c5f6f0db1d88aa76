/*
 * Callback receiving the theme chosen by a ThemeManager, either immediately or after an image
 * load.
 */
package ru.pelraro.logic.design

interface ThemeLoaderListener {
    fun onThemeLoaded(themeBean: ThemeBean)
}
