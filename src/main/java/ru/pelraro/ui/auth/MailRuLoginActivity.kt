package ru.pelraro.ui.auth

import android.os.Bundle
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import ru.pelraro.logic.experiment.LoginExperiment
import ru.pelraro.ui.ActivityCallback

/**
 * The sign-in screen. Its variant (simple or default sign-in) comes from the simple sign-in
 * experiment; it runs the callback it was started with (e.g. the QR flow's popup).
 */
class MailRuLoginActivity : AppCompatActivity() {

    var isSimpleSignIn = false
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(FrameLayout(this))
        LoginExperiment().runSimpleSignInExperiment(this)
        ActivityCallback.performFrom(this, savedInstanceState)
    }

    fun showSimpleSignIn() {
        isSimpleSignIn = true
    }

    fun showDefaultSignIn() {
        isSimpleSignIn = false
    }
}
