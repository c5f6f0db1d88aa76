/*
 * Callback that the logo list uses to report which service logo was tapped.
 */
package ru.pelraro.ui.auth.universal

import ru.pelraro.auth.LoginBackgroundTheme

interface LogoClickListener {

    fun onLogoClick(position: Int, service: String, theme: LoginBackgroundTheme)
}
