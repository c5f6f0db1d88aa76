/*
 * Receives a login background theme so a screen can restyle itself.
 */
package ru.pelraro.ui.auth.universal.authDesign

import ru.pelraro.auth.LoginBackgroundTheme

interface ChangeThemeResolver {
    fun changeTheme(theme: LoginBackgroundTheme)
}
