/*
 * Builds the QR web-login alert dialogs. The base fragment makes an alert with a title resource, a
 * message string and an OK button with no listener, so OK only closes it. Each subclass picks its
 * own strings. Only the success popup takes an argument, the login, which it keeps in the
 * fragment's arguments.
 */
package ru.pelraro.ui.auth.qr.popup

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialogFragment
import com.my.mail.R

/**
 * A QR web-login popup: a title, a message and an OK button.
 */
abstract class QrPopup : AppCompatDialogFragment() {

    abstract fun title(): Int

    abstract fun message(): String

    /**
     * The message is a String rather than a resource id so that a subclass can format it.
     * Subclasses call getString here, which is safe at this point because the dialog is created
     * while the fragment is attached.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setTitle(title())
            .setMessage(message())
            .setPositiveButton(android.R.string.ok, null)
            .create()
}

class QrExpiredPopup : QrPopup() {
    override fun title() = R.string.qr_expired_title
    override fun message() = getString(R.string.qr_expired_message)

    companion object {
        @JvmStatic
        fun newInstance() = QrExpiredPopup()
    }
}

class QrNoAccountsPopup : QrPopup() {
    override fun title() = R.string.qr_no_accounts_title
    override fun message() = getString(R.string.qr_no_accounts_message)

    companion object {
        @JvmStatic
        fun newInstance() = QrNoAccountsPopup()
    }
}

class QrNetworkErrorPopup : QrPopup() {
    override fun title() = R.string.qr_network_error_title
    override fun message() = getString(R.string.qr_network_error_message)

    companion object {
        @JvmStatic
        fun newInstance() = QrNetworkErrorPopup()
    }
}

class QrWebLoginSuccessPopup : QrPopup() {
    override fun title() = R.string.qr_success_title
    /**
     * requireArguments throws when no arguments were set, so build this popup only through
     * newInstance.
     */
    override fun message() = getString(R.string.qr_success_message, requireArguments().getString(EXTRA_LOGIN))

    companion object {
        private const val EXTRA_LOGIN = "login"

        @JvmStatic
        fun newInstance(login: String) = QrWebLoginSuccessPopup().apply {
            // The login goes into the arguments Bundle rather than a constructor parameter, so it
            // is still there when the system recreates the fragment.
            arguments = Bundle().apply { putString(EXTRA_LOGIN, login) }
        }
    }
}
