/*
 * Starts one settings screen with the active login attached, then runs an optional follow-up
 * action.
 */
package ru.pelraro.ui.fragments.settings.navigation

import android.app.Activity
import android.content.Intent
import ru.pelraro.logic.content.impl.CommonDataManager
import ru.pelraro.march.internal.navigation.Navigation

class StartActivityNavigator(
    private val activity: Activity,
    private val intent: Intent,
    private val action: () -> Unit = StartActivityNavigatorDefaultAction
) : Navigation {

    // Passes the active account's login to the started screen
    override fun navigate() {
        val manager = CommonDataManager.from(activity)
        // Read on each navigate, so the current account is sent, and a null login throws here.
        val userName = manager.getActiveLogin()!!
        // Writes into the held Intent, so repeated calls overwrite the same extra.
        intent.putExtra("account_login", userName)
        activity.startActivity(intent)
        action.invoke()
    }
}

/**
 * Used when no action is given, and does nothing.
 */
private val StartActivityNavigatorDefaultAction = {}
