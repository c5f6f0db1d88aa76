/*
 * Shows the login step and the password steps in one layout and switches between them through
 * Screen objects keyed by step. The host activity is cast to both listener interfaces on attach.
 * View creation then binds the fields, buttons and keyboard helper, builds the screens and shows
 * the login step. "Next" hides the keyboard and hands the typed login to the activity. Done on the
 * password field hands the password to the activity. Each edit of the login is reported once the
 * login screen has added its watcher.
 */
package ru.pelraro.ui.auth.universal

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import com.my.mail.R
import ru.pelraro.auth.Analytics
import ru.pelraro.registration.ui.RegistrationActivity
import ru.pelraro.ui.auth.MailTwoStepLoginScreenFragment
import ru.pelraro.ui.auth.TwoStepAuthPresenter
import ru.pelraro.utils.CastUtils
import ru.pelraro.utils.KeyboardVisibilityHelper
import ru.pelraro.utils.Locator

/**
 * The login screen's fragment: the login step (the login field, "next" and the registration link) and the password
 * steps. The host activity hears of each login change, of the login that is requested and of the password.
 */
open class UniversalLoginScreenFragment : MailTwoStepLoginScreenFragment() {

    interface LoginChangeListener {
        fun onLoginChanged(login: String)
    }

    interface LoginRequestListener {
        fun onLoginRequested(login: String)

        /** The password step is done: sign in with the requested login and this password. */
        fun onSignInRequested(password: String)
    }

    protected lateinit var mLoginView: EditText
    protected lateinit var mLoginChangeListener: LoginChangeListener
    protected lateinit var mLoginRequestListener: LoginRequestListener
    protected lateinit var mKeyboardVisibilityHelper: KeyboardVisibilityHelper
    /**
     * Every Step passed to showStep must have an entry here, because getValue throws for a missing
     * key. The LinkedHashMap keeps the order in which screens were added.
     */
    protected val mScreens: MutableMap<TwoStepAuthPresenter.View.Step, Screen> = LinkedHashMap()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Both casts happen on attach, before onCreateView wires the clicks that call these
        // listeners.
        mLoginChangeListener = CastUtils.checkedCastTo(activity, LoginChangeListener::class.java)
        mLoginRequestListener = CastUtils.checkedCastTo(activity, LoginRequestListener::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, savedState: Bundle?): View? {
        val view = inflater.inflate(R.layout.universal_login_fragment, parent, false)
        mFirstStepLayout = view.findViewById(R.id.first_step)
        mSecondStepLayout = view.findViewById(R.id.second_step)
        mLoginView = view.findViewById(R.id.login)
        mKeyboardVisibilityHelper = KeyboardVisibilityHelper(view)
        mKeyboardVisibilityHelper.setListener(createKeyboardListener())
        view.findViewById<View>(R.id.next).setOnClickListener {
            // Passes useRelogin as false. The default onLoginRequested ignores it; only an
            // override can use it.
            onLoginRequested(mLoginView.text.toString(), false)
        }
        view.findViewById<View>(R.id.create_account).setOnClickListener { openRegistration() }
        // Returns true, consuming the action, only for IME_ACTION_DONE, and only then sends the
        // password. Other editor actions return false and get the default handling.
        view.findViewById<EditText>(R.id.password).setOnEditorActionListener { password, action, _ ->
            (action == EditorInfo.IME_ACTION_DONE).also { if (it) mLoginRequestListener.onSignInRequested(password.text.toString()) }
        }
        // Must run after both step layouts are found, because every Screen's activate changes
        // their visibility. Subclasses override initScreens to add or replace screens.
        initScreens()
        showStep(TwoStepAuthPresenter.View.Step.LOGIN)
        return view
    }

    open fun initScreens() {
        mScreens[TwoStepAuthPresenter.View.Step.PASSWORD] = PasswordScreen()
        mScreens[TwoStepAuthPresenter.View.Step.PASSWORD_WITHOUT_RESTORE] = PasswordWithoutRestore()
        mScreens[TwoStepAuthPresenter.View.Step.PASSWORD_WITH_SMS] = PasswordWithSmsScreen()
        mScreens[TwoStepAuthPresenter.View.Step.LOGIN] = UniversalLoginScreen()
    }

    fun showStep(step: TwoStepAuthPresenter.View.Step) {
        // Throws NoSuchElementException for a step with no registered screen.
        mScreens.getValue(step).activate()
    }

    /** A refused sign-in: the password step shows the error. */
    fun showSignInError() {
        // requireView throws if this is called after the fragment's view is destroyed.
        requireView().findViewById<EditText>(R.id.password).error = getString(R.string.error)
    }

    /**
     * The default listener ignores keyboard changes; subclasses override this to react to them.
     */
    open fun createKeyboardListener(): KeyboardVisibilityHelper.KeyboardVisibilityListener =
        object : KeyboardVisibilityHelper.KeyboardVisibilityListener {
            override fun onKeyboardShown() {}
            override fun onKeyboardHidden() {}
        }

    open fun onLoginRequested(login: String, useRelogin: Boolean) {
        prepareForLogin()
        mLoginRequestListener.onLoginRequested(login)
    }

    open fun onEmailChanged(login: String) {
        mLoginChangeListener.onLoginChanged(login)
    }

    /** Opens the registration screen, telling analytics the login typed so far. */
    private fun openRegistration() {
        Locator.locate(requireContext(), Analytics::class.java).openRegistration(mLoginView.text.toString())
        startActivity(Intent(requireContext(), RegistrationActivity::class.java))
    }

    /** Hides the keyboard before the login goes out. */
    protected fun prepareForLogin() {
        mLoginView.clearFocus()
        // Uses the login field's window token, which is still valid after clearFocus.
        inputMethodManager().hideSoftInputFromWindow(mLoginView.windowToken, 0)
    }

    protected fun requestInputFocus(view: View) {
        view.requestFocus()
        inputMethodManager().showSoftInput(view, 0)
    }

    /** From a password step back to the login step; from the login step, back out of the screen. */
    protected fun onBackButtonClicked() {
        // The first-step layout is GONE only while a password step is showing, so its visibility
        // tells which step is active.
        if (mFirstStepLayout.visibility == View.GONE) {
            showStep(TwoStepAuthPresenter.View.Step.LOGIN)
        } else {
            // Hands back to the activity's dispatcher, so other registered back callbacks or the
            // activity decide what back does.
            requireActivity().onBackPressedDispatcher.onBackPressed()
        }
    }

    private fun inputMethodManager() =
        requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

    open inner class UniversalTextWatcher : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // Fires on every edit and passes the whole current text, not only the changed part.
            onEmailChanged(s.toString())
        }

        override fun afterTextChanged(s: Editable?) {}
    }

    open inner class UniversalLoginScreen : Screen() {
        private var watcher: TextWatcher? = null

        protected open fun createTextWatcher(): TextWatcher = UniversalTextWatcher()

        override fun activate() {
            mFirstStepLayout.visibility = View.VISIBLE
            mSecondStepLayout.visibility = View.GONE
            // The watcher is added only once for each screen object. Without this check, every
            // return to the login step would add another watcher and report each edit several
            // times.
            if (watcher == null) {
                watcher = createTextWatcher().also { mLoginView.addTextChangedListener(it) }
            }
        }
    }
}
