/*
 * Drives sign-in through a login fragment. The fragment reports the typed login and the login and
 * password requests. The activity keeps the login, moves the fragment to the password step and
 * sends a SignInRequest. In onCreate the experiment runs before the design is built, and that
 * design supplies the layout, the views and the fragment.
 */
package ru.pelraro.ui.auth

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.my.mail.R
import ru.pelraro.arbiter.RequestArbiter
import ru.pelraro.auth.Analytics
import ru.pelraro.auth.LoginBackgroundTheme
import ru.pelraro.auth.request.SignInRequest
import ru.pelraro.logic.content.impl.CommonDataManager
import ru.pelraro.logic.experiment.LoginExperiment
import ru.pelraro.mailbox.cmd.CommandStatus
import ru.pelraro.mailbox.cmd.Schedulers
import ru.pelraro.network.NetworkCommandStatus
import ru.pelraro.ui.ActivityCallback
import ru.pelraro.ui.SlideStackActivity
import ru.pelraro.ui.auth.universal.UniversalLoginScreenFragment
import ru.pelraro.ui.auth.universal.authDesign.AuthActivityDesign
import ru.pelraro.ui.auth.universal.authDesign.AuthDesignFactory
import ru.pelraro.ui.auth.universal.authDesign.ChangeThemeResolver
import ru.pelraro.utils.Locator

/**
 * The sign-in screen. The simple sign-in experiment picks its design: the plain one (simple
 * sign-in) or the themed one with the services' logos, whose background follows the chosen
 * service. It runs the callback it was started with (e.g. the QR flow's popup). The login and then the password sign
 * in; the signed-in account is kept and selected, and the mail screen replaces this one.
 */
class MailRuLoginActivity : AppCompatActivity(), ChangeThemeResolver,
    UniversalLoginScreenFragment.LoginChangeListener, UniversalLoginScreenFragment.LoginRequestListener {

    /**
     * Set only through showSimpleSignIn and showDefaultSignIn, and read in onCreate right after
     * the experiment runs to pick the design.
     */
    var isSimpleSignIn = false
        private set
    lateinit var design: AuthActivityDesign
        private set
    /**
     * The last login the fragment reported, empty until then; onSignInRequested signs in with it.
     */
    var login = ""
        private set
    private val analytics by lazy { Locator.locate(this, Analytics::class.java) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LoginExperiment().runSimpleSignInExperiment(this)
        design = AuthDesignFactory(this).createActivityDesign(isSimpleSignIn)
        setContentView(design.getLayoutResId())
        design.initViews()
        // On recreation the fragment manager restores the login fragment, so it is added only on
        // first creation.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(R.id.login_fragment, design.createFragment()).commitNow()
        }
        ActivityCallback.performFrom(this, savedInstanceState)
        // The login view is logged only on a fresh start, not on a restore.
        if (savedInstanceState == null) analytics.loginView(null)
    }

    fun showSimpleSignIn() {
        isSimpleSignIn = true
    }

    fun showDefaultSignIn() {
        isSimpleSignIn = false
    }

    override fun changeTheme(theme: LoginBackgroundTheme) {
        design.applyTheme(theme)
    }

    override fun onLoginChanged(login: String) {
        this.login = login
    }

    /** The login is known: the password step follows. */
    override fun onLoginRequested(login: String) {
        this.login = login
        analytics.loginCheck()
        loginFragment().showStep(TwoStepAuthPresenter.View.Step.PASSWORD)
        analytics.showPassAuth(login)
    }

    override fun onSignInRequested(password: String) {
        analytics.loginSignIn()
        // The result is observed on the main thread, where the account is stored and the screen is
        // changed.
        SignInRequest(this, SignInRequest.Params(login, password))
            .execute(Locator.locate(this, RequestArbiter::class.java))
            .observeResult(Schedulers.mainThread()) { status ->
                if (status is CommandStatus.OK<*>) {
                    val result = status.data as SignInRequest.Result
                    CommonDataManager.from(this).addSignedInAccount(result.login, password, result.firstName,
                        result.lastName, result.accessToken, result.transportType)
                    // NEW_TASK with CLEAR_TASK drops this screen's task, so back from the mail
                    // screen does not return to sign-in.
                    startActivity(Intent(this, SlideStackActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
                    finish()
                } else {
                    // Only a NO_AUTH status counts as a wrong login or password for analytics,
                    // while every non-OK status shows the sign-in error.
                    if (status is NetworkCommandStatus.NO_AUTH<*>) analytics.loginErrorInvalidLoginOrPassword()
                    loginFragment().showSignInError()
                }
            }
    }

    /**
     * The cast throws if login_fragment holds no UniversalLoginScreenFragment.
     */
    private fun loginFragment() = supportFragmentManager.findFragmentById(R.id.login_fragment) as UniversalLoginScreenFragment
}
