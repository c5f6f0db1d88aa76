/*
 * Starts the authorized web view activity for the given URL under the active account's login, then
 * runs the callback.
 */
package ru.pelraro.ui.fragments.settings.navigation

import android.app.Activity
import android.content.Intent
import ru.pelraro.logic.content.impl.CommonDataManager
import ru.pelraro.march.internal.navigation.Navigation
import ru.pelraro.ui.webview.AuthorizedWebViewActivity

class StartAuthorizedWevViewActivityNavigator(private val activity: Activity, private val url: String, private val action: () -> Unit) : Navigation {
    override fun navigate() {
        Intent(activity, AuthorizedWebViewActivity::class.java).also {
            it.putExtra("extra_url", url)
            // Needs an active login: the !! throws NullPointerException when none is set, so the
            // activity is never started.
            it.putExtra("account_login", CommonDataManager.from(activity).activeLogin!!)
            activity.startActivity(it)
            // Runs right after the start request is issued, not when the web screen closes.
            action.invoke()
        }
    }
}
