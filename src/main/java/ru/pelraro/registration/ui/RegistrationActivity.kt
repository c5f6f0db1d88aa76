package ru.pelraro.registration.ui

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import ru.pelraro.ui.auth.universal.authDesign.AuthDesignFactory
import ru.pelraro.ui.auth.universal.authDesign.LeelooScreenBackground
import ru.pelraro.ui.auth.universal.authDesign.RegistrationDesign
import ru.pelraro.ui.fragments.RegistrationLibverifyFragment

/**
 * The registration screen, opened from the login screen: the registration form in the
 * registration design's theme, bars and background.
 */
class RegistrationActivity : AppCompatActivity() {

    private lateinit var design: RegistrationDesign

    override fun onCreate(savedInstanceState: Bundle?) {
        design = AuthDesignFactory(this).createDesign()
        design.applyTheme()
        super.onCreate(savedInstanceState)
        LeelooScreenBackground.setUpActivity(this)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(android.R.id.content, RegistrationLibverifyFragment()).commitNow()
        }
    }

    /** The background is the form's view, which exists once the activity has started. */
    override fun onStart() {
        super.onStart()
        design.setupBackground()
    }
}
