package ru.pelraro.ui.auth.qr

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity

/**
 * Shows a QR flow popup over an activity.
 */
object LeelooPopupDialog {
    const val TAG = "leeloo_popup"

    @JvmStatic
    fun show(activity: FragmentActivity, popup: DialogFragment) {
        popup.show(activity.supportFragmentManager, TAG)
    }
}
