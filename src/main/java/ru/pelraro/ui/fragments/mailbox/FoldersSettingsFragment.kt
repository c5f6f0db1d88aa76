/*
 * Hosts one account's folder settings in the settings container layout, carrying the account login
 * in the fragment's arguments so that the login survives recreation. newInstance sets the login,
 * and the login property reads it back, giving null when no arguments are set.
 */
package ru.pelraro.ui.fragments.mailbox

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.my.mail.R

/** The folders settings of one account, whose login it gets as its argument. */
class FoldersSettingsFragment : Fragment() {

    val login: String?
        get() = arguments?.getString(ARG_LOGIN)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.settings_container, container, false)

    companion object {
        private const val ARG_LOGIN = "account_login"

        // A null login is stored as it is, and login then returns null.
        @JvmStatic
        fun newInstance(login: String?): FoldersSettingsFragment =
            FoldersSettingsFragment().apply { arguments = Bundle().apply { putString(ARG_LOGIN, login) } }
    }
}
