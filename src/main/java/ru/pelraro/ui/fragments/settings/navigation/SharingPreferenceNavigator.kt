/*
 * Each method builds a send-to or send intent that carries the share text, and shows it in a
 * chooser titled with the share subject.
 */
package ru.pelraro.ui.fragments.settings.navigation

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.my.mail.R

/** Shares a recommendation of the app by mail, by SMS or through any app that takes text. */
class SharingPreferenceNavigator(private val activity: Activity) {

    /**
     * Read on each access, so it follows the current resources.
     */
    private val text: String
        get() = activity.getString(R.string.share_app_text)

    fun shareToMail() {
        start(Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
            .putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.share_app_subject))
            .putExtra(Intent.EXTRA_TEXT, text))
    }

    fun shareBySms() {
        // "sms_body" is the extra that SMS apps read as the message text.
        start(Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:")).putExtra("sms_body", text))
    }

    fun shareToFacebook() {
        start(Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text))
    }

    private fun start(intent: Intent) {
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share_app_subject)))
    }
}
