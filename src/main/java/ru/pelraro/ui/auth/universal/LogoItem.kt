/*
 * Immutable row for the logo list and the theme lookup.
 */
package ru.pelraro.ui.auth.universal

import ru.pelraro.auth.LoginBackgroundTheme

data class LogoItem(
        val theme: LoginBackgroundTheme,
        val service: String,
        val icon: Int,
        val stableDomains: List<String>,
        val text: String = "")
