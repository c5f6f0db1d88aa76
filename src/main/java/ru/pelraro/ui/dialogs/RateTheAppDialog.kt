/*
 * A framework dialog that asks the user to rate the app, with a "rate" button and a "later"
 * button. "Rate" sends a view intent for the store's market URI, built from the host activity's
 * package name. "Later" only closes the dialog. Instances are made through newInstance, which
 * stores a from-settings flag in the fragment's arguments, so the flag is kept when the framework
 * recreates the fragment.
 */
package ru.pelraro.ui.dialogs

import android.app.AlertDialog
import android.app.Dialog
import android.app.DialogFragment
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.my.mail.R

/** Asks the user to rate the app; "rate" opens the app's store page. */
@Suppress("DEPRECATION")
class RateTheAppDialog : DialogFragment() {

    @Deprecated("Framework dialog")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(activity)
            .setTitle(R.string.rate_app_title)
            .setPositiveButton(R.string.rate_app_rate) { _, _ ->
                try {
                    // With no app that handles the market scheme, startActivity throws
                    // ActivityNotFoundException, and the catch below swallows it.
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.packageName)))
                } catch (e: ActivityNotFoundException) {
                    // No app can open the store page; nothing to show.
                }
            }
            .setNegativeButton(R.string.rate_app_later, null)
            .create()

    companion object {
        private const val ARG_FROM_SETTINGS = "from_settings"

        // The flag goes into arguments rather than a field because the framework restores
        // arguments when it recreates the dialog.
        @JvmStatic
        fun newInstance(fromSettings: Boolean): RateTheAppDialog =
            RateTheAppDialog().apply { arguments = Bundle().apply { putBoolean(ARG_FROM_SETTINGS, fromSettings) } }
    }
}
