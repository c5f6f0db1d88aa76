package ru.pelraro.ui.auth

import android.view.View
import androidx.fragment.app.Fragment
import com.my.mail.R

/**
 * A two-step login screen: the first step asks for the login, the second for the password, with
 * or without the restore link (and with the SMS code option). Each step is a [Screen]; activating
 * one shows its part of the layout.
 */
open class MailTwoStepLoginScreenFragment : Fragment() {

    protected lateinit var mFirstStepLayout: View
    protected lateinit var mSecondStepLayout: View

    abstract inner class Screen {
        open fun activate() {
            mFirstStepLayout.visibility = View.GONE
            mSecondStepLayout.visibility = View.VISIBLE
        }
    }

    open inner class PasswordScreen : Screen() {
        fun getRestoreView(): View? = view?.findViewById(R.id.restore_password)
    }

    open inner class PasswordWithoutRestore : PasswordScreen() {
        override fun activate() {
            super.activate()
            getRestoreView()?.visibility = View.GONE
        }
    }

    open inner class PasswordWithSmsScreen : PasswordScreen() {
        override fun activate() {
            super.activate()
            view?.findViewById<View>(R.id.sms_code)?.visibility = View.VISIBLE
        }
    }
}
