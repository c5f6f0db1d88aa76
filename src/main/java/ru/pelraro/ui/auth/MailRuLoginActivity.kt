package ru.pelraro.ui.auth

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.my.mail.R
import ru.pelraro.auth.LoginBackgroundTheme
import ru.pelraro.logic.experiment.LoginExperiment
import ru.pelraro.ui.ActivityCallback
import ru.pelraro.ui.auth.universal.UniversalLoginScreenFragment
import ru.pelraro.ui.auth.universal.authDesign.AuthActivityDesign
import ru.pelraro.ui.auth.universal.authDesign.AuthDesignFactory
import ru.pelraro.ui.auth.universal.authDesign.ChangeThemeResolver

/**
 * The sign-in screen. The simple sign-in experiment picks its design: the plain one (simple
 * sign-in) or the themed one with the services' logos, whose background follows the chosen
 * service. It runs the callback it was started with (e.g. the QR flow's popup).
 */
class MailRuLoginActivity : AppCompatActivity(), ChangeThemeResolver,
    UniversalLoginScreenFragment.LoginChangeListener, UniversalLoginScreenFragment.LoginRequestListener {

    var isSimpleSignIn = false
        private set
    lateinit var design: AuthActivityDesign
        private set
    var login = ""
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LoginExperiment().runSimpleSignInExperiment(this)
        design = AuthDesignFactory(this).createActivityDesign(isSimpleSignIn)
        setContentView(design.getLayoutResId())
        design.initViews()
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(R.id.login_fragment, design.createFragment()).commitNow()
        }
        ActivityCallback.performFrom(this, savedInstanceState)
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
        (supportFragmentManager.findFragmentById(R.id.login_fragment) as UniversalLoginScreenFragment)
            .showStep(TwoStepAuthPresenter.View.Step.PASSWORD)
    }
}
