/*
 * Lets download code ask the user to confirm an install session.
 */
package ru.pelraro.dynamicfeature.base

import com.google.android.play.core.splitinstall.SplitInstallSessionState

interface BaseNavigator {
    fun showUserConfirmation(sessionState: SplitInstallSessionState)
}
