/*
 * Contract for an auth screen design: its layout, view setup, login fragment and theme handling.
 */
package ru.pelraro.ui.auth.universal.authDesign

import androidx.fragment.app.Fragment
import ru.pelraro.auth.LoginBackgroundTheme

interface AuthActivityDesign {
    fun getLayoutResId(): Int
    fun initViews()
    fun createFragment(): Fragment
    fun applyTheme(theme: LoginBackgroundTheme)
}
