/*
 * Hosts the two-step login flow with a horizontal strip of service logos that retheme the screen
 * and rewrite the domain in the login field. onCreateView wires the logo list, back button and
 * icon, and fills the list from LogoDataProvider, whose items also drive the theme lookup while
 * the user types. Logo clicks, icon clicks and typed '@' domains all end in ChangeThemeResolver,
 * which the hosting activity must implement. initScreens registers the inner screen classes per
 * step, and the password screen installs the shared keyboard listener that hides and fades in the
 * icon.
 */
package ru.pelraro.ui.auth.universal

import android.os.Bundle
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.my.mail.R
import kotlin.properties.Delegates
import ru.pelraro.analytics.MailAppDependencies
import ru.pelraro.auth.Analytics
import ru.pelraro.auth.EmailServiceResources
import ru.pelraro.auth.LoginBackgroundTheme
import ru.pelraro.ui.auth.MailTwoStepLoginScreenFragment
import ru.pelraro.ui.auth.TwoStepAuthPresenter
import ru.pelraro.ui.auth.universal.authDesign.ChangeThemeResolver
import ru.pelraro.util.log.Level
import ru.pelraro.util.log.LogConfig
import ru.pelraro.utils.CastUtils
import ru.pelraro.utils.KeyboardVisibilityHelper
import ru.pelraro.utils.Locator

@LogConfig(logLevel = Level.D, logTag = "LeelooUniversalLoginScreenFragment")
class LeelooUniversalLoginScreenFragment : UniversalLoginScreenFragment(), LogoClickListener {

    private lateinit var dataProvider: LogoDataProvider
    private lateinit var changeThemeResolver: ChangeThemeResolver

    private var icon: ImageView? = null
    private var backButton: ImageView? = null
    private var logoRecycler: RecyclerView? = null
    private var container: FrameLayout? = null

    /**
     * Reading this before setRecyclerOffset has run throws IllegalStateException; onCreateView
     * sets it before anything else touches the list.
     */
    private var offset by Delegates.notNull<Int>()

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, savedState: Bundle?): View? {
        // The base class inflates the layout, so it must run first; the views looked up below come
        // from its result.
        val view = super.onCreateView(inflater, parent, savedState)!!
        icon = view.findViewById(R.id.icon)
        backButton = view.findViewById(R.id.back_button)
        container = view.findViewById(R.id.container)

        // Requires the fragment to be attached; the resources, adapter and layout manager below
        // all use this context.
        val context = this.context!!

        setRecyclerOffset(context.resources.getDimensionPixelSize(R.dimen.leeloo_logo_login_recycleview_offset))

        // Fails unless the hosting activity implements ChangeThemeResolver, so every theme change
        // goes through the activity.
        changeThemeResolver = CastUtils.checkedCastTo(activity, ChangeThemeResolver::class.java)

        logoRecycler = view.findViewById(R.id.logo_recycleview)
        logoRecycler?.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        dataProvider = LogoDataProvider(context)
        val adapter = HorizontalLogoAdapter(dataProvider, this, context)
        logoRecycler?.adapter = adapter

        val layoutManager = CenterLayoutManager(context, RecyclerView.HORIZONTAL, false)

        logoRecycler?.layoutManager = layoutManager
        // Runs after the adapter is set, because it reads dataProvider.items to pick the start
        // position.
        centerLogoList()

        backButton?.setOnClickListener { onBackButtonClicked() }

        icon?.setOnClickListener {
            MailAppDependencies.analytics(this@LeelooUniversalLoginScreenFragment.context).logMailClick()
            // The icon resets the theme and domain only while the first step is shown, not on a
            // password step.
            if (mFirstStepLayout.visibility != View.GONE) {
                val stableDomain = EmailServiceResources.MailServiceResources.MAILRU.getDefaultDomain()
                val theme = EmailServiceResources.MailServiceResources.MAILRU.getTheme()
                applyLoginTheme(stableDomain, theme)
            }

        }
        return view
    }

    private fun centerLogoList() {
        // Starts near the middle of the Int range so the list can scroll a very long way in both
        // directions. With 5 items, 1073741823 % 5 = 3, so the target is 1073741820, a multiple of
        // the item count. An empty item list makes the modulo throw ArithmeticException.
        val zeroPosition: Int = Int.MAX_VALUE / 2
        val firstVisiblePosition: Int = zeroPosition - zeroPosition % dataProvider.items.size
        // Jumping to the position just before the target lets the smooth scroll animate only a
        // single step.
        logoRecycler?.scrollToPosition(firstVisiblePosition - 1)
        logoRecycler?.smoothScrollToPosition(firstVisiblePosition)
    }

    override fun onLoginRequested(login: String, useRelogin: Boolean) {
        // Prepares the base class first, then reports the login change before the login request.
        prepareForLogin()
        mLoginChangeListener.onLoginChanged(login)
        mLoginRequestListener.onLoginRequested(login)
    }


    override fun onEmailChanged(login: String) {
        mLoginChangeListener.onLoginChanged(login)
    }


    private inner class LogoAlphaKeyboardListener : KeyboardVisibilityHelper.KeyboardVisibilityListener {

        override fun onKeyboardShown() {
            val backButton = backButton
            val icon = icon
            if (backButton != null && icon != null) {

                // Hides the icon only when the keyboard has pushed it up to or above the back
                // button's top edge; alpha is zeroed so the fade-in below starts from transparent.
                if (backButton.top >= icon.top) {
                    icon.visibility = View.GONE
                    icon.alpha = 0f
                }

            }
        }

        override fun onKeyboardHidden() {
            val icon = icon
            // Only an icon hidden by onKeyboardShown fades back in, over 400 ms from alpha 0 to 1.
            if (icon != null && icon.visibility == View.GONE) {
                val animate = icon.animate()
                        .setInterpolator(LinearInterpolator())
                        .setDuration(400L)
                        .alpha(1f)
                        .setStartDelay(0)

                // The view becomes visible just as the fade begins, so it never appears at full
                // alpha first.
                animate.withStartAction { icon.visibility = View.VISIBLE }
                animate.start()
            }
        }
    }

    /**
     * Lazy, so every call to createKeyboardListener hands out the same listener instance.
     */
    private val listenerHolder: Lazy<LogoAlphaKeyboardListener> = lazy { LogoAlphaKeyboardListener() }

    override fun createKeyboardListener(): KeyboardVisibilityHelper.KeyboardVisibilityListener = listenerHolder.value

    override fun initScreens() {
        mScreens.run {
            put(TwoStepAuthPresenter.View.Step.PASSWORD, LeelooUniversalPasswordScreen())
            put(TwoStepAuthPresenter.View.Step.PASSWORD_WITHOUT_RESTORE, LeelooUniversalPasswordWithoutRestoreScreen())
            put(TwoStepAuthPresenter.View.Step.PASSWORD_WITH_SMS, LeelooUniversalPasswordWithSmsScreen())
            put(TwoStepAuthPresenter.View.Step.LOGIN, LeelooUniversalLoginScreen())
        }
    }

    override fun onLogoClick(position: Int, service: String, theme: LoginBackgroundTheme) {
        logoRecycler?.smoothScrollToPosition(position)
        MailAppDependencies.analytics(context).logoListClick(service)
        Locator.locate(requireContext(), Analytics::class.java).loginSelectService(service)
        applyLoginTheme(service, theme)

    }

    private fun applyLoginTheme(suffix: String, theme: LoginBackgroundTheme) {
        changeThemeResolver.changeTheme(theme)
        val login = mLoginView
        var loginText = login.text.toString()

        val atIndex = loginText.indexOf('@')
        if (atIndex != -1) {
            loginText = loginText.substring(0, atIndex)
        }

        val selectionStart = loginText.length
        login.setText(loginText + suffix)
        login.setSelection(selectionStart)
        requestInputFocus(mLoginView)
    }

    private fun setRecyclerOffset(offset: Int) {
        this.offset = offset
    }

    inner class LeelooUniversalTextWatcher : UniversalLoginScreenFragment.UniversalTextWatcher() {

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            super.onTextChanged(s, start, before, count)
            val loginToCheck = s.toString()
            val index = loginToCheck.indexOf('@')
            // Input without '@' leaves the current theme as it is.
            if (index != -1) {

                // Only the part starting at '@' is matched against the known services
                val domain = loginToCheck.substring(index, loginToCheck.length)
                val theme = dataProvider.getThemeForLogin(domain)

                changeThemeResolver.changeTheme(theme)
            }
        }
    }

    inner class LeelooUniversalLoginScreen : UniversalLoginScreen() {
        protected override fun createTextWatcher(): TextWatcher = LeelooUniversalTextWatcher()
    }

    /**
     * Only this screen installs the keyboard listener; it also shows the restore view.
     */
    inner class LeelooUniversalPasswordScreen : MailTwoStepLoginScreenFragment.PasswordScreen() {
        override fun activate() {
            super.activate()
            getRestoreView()?.visibility = View.VISIBLE
            mKeyboardVisibilityHelper
                    .setListener(createKeyboardListener())
        }

    }

    /**
     * Hides the restore view after the base activation, which differs from the other two password
     * screens.
     */
    inner class LeelooUniversalPasswordWithoutRestoreScreen : MailTwoStepLoginScreenFragment.PasswordWithoutRestore() {
        override fun activate() {
            super.activate()
            getRestoreView()?.visibility = View.GONE
        }

    }

    inner class LeelooUniversalPasswordWithSmsScreen : MailTwoStepLoginScreenFragment.PasswordWithSmsScreen() {
        override fun activate() {
            super.activate()
            getRestoreView()?.visibility = View.VISIBLE
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
