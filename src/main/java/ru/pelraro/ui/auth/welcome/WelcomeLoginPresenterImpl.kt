/*
 * Keeps the welcome screen's view and a context; adds no behaviour.
 */
package ru.pelraro.ui.auth.welcome

import android.content.Context

class WelcomeLoginPresenterImpl(private val view: WelcomeLoginPresenter.View, private val context: Context) : WelcomeLoginPresenter
