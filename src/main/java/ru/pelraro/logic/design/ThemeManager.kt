/*
 * Requests a theme for a place, forced or soft, delivered through a weakly held listener; also
 * maps a login to its theme name.
 */
package ru.pelraro.logic.design

import java.lang.ref.WeakReference

interface ThemeManager {
    fun requestTheme(place: Place, callback: WeakReference<ThemeLoaderListener>)
    fun requestThemeSoft(place: Place, callback: WeakReference<ThemeLoaderListener>)
    fun getThemeName(login: String): String
}
