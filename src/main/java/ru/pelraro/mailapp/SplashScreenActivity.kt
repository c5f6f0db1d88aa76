package ru.pelraro.mailapp

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import ru.pelraro.logic.content.impl.CommonDataManager
import ru.pelraro.ui.SlideStackActivity
import ru.pelraro.ui.auth.MailRuLoginActivity

/**
 * The app's entry screen (the launcher's): hands over to the main screen, or to the login screen when the device has
 * no account.
 */
class SplashScreenActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val hasAccounts = CommonDataManager.from(this).hasAccounts()
        startActivity(Intent(this, if (hasAccounts) SlideStackActivity::class.java else MailRuLoginActivity::class.java))
        finish()
    }
}
