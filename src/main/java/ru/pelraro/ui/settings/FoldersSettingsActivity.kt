/*
 * Hosts the folders settings screen. onCreate attaches a FoldersSettingsFragment for the login
 * passed in the "account_login" extra and reports the screen view to analytics, while the
 * SnackbarUpdater calls are forwarded to a wrapper over the activity's content view.
 */
package ru.pelraro.ui.settings

import android.os.Bundle
import ru.pelraro.analytics.MailAppDependencies
import ru.pelraro.ui.BaseMailActivity
import ru.pelraro.ui.fragments.mailbox.FoldersSettingsFragment
import ru.pelraro.ui.fragments.mailbox.SnackbarParams
import ru.pelraro.ui.fragments.mailbox.SnackbarUpdater
import ru.pelraro.ui.fragments.mailbox.SnackbarWrapper
import ru.pelraro.util.log.Level
import ru.pelraro.util.log.LogConfig

@LogConfig(logTag = "FoldersSettingsActivity", logLevel = Level.D)
class FoldersSettingsActivity : BaseMailActivity(), SnackbarUpdater {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val login = intent.getStringExtra("account_login")
        // After recreation the fragment manager restores the fragment under this tag, so adding it
        // only when it is absent keeps a single copy; a missing extra passes a null login through.
        if (supportFragmentManager.findFragmentByTag(FOLDERS_SETTINGS_TAG) == null) {
            val fragment = FoldersSettingsFragment.newInstance(login)
            supportFragmentManager.beginTransaction()
                .add(android.R.id.content, fragment, FOLDERS_SETTINGS_TAG)
                .commit()
        }
        // Runs on every onCreate, recreations included.
        MailAppDependencies.analytics(applicationContext).settingsFoldersView()
    }

    override fun show(params: SnackbarParams): Boolean {
        snackbarUpdater().show(params)
        // Always reports the snackbar as shown.
        return true
    }

    override fun dismiss(params: SnackbarParams) {
        snackbarUpdater().dismiss(params)
    }

    override fun update(oldState: SnackbarParams, newState: SnackbarParams) {
        snackbarUpdater().update(oldState, newState)
    }

    /**
     * The wrapper is looked up on each call from the content view, and the activity keeps no
     * reference to it.
     */
    private fun snackbarUpdater(): SnackbarUpdater {
        return SnackbarWrapper.fromView(findViewById(android.R.id.content))
    }

    companion object {

        private const val FOLDERS_SETTINGS_TAG = "folders_settings_fragment"

    }

}
