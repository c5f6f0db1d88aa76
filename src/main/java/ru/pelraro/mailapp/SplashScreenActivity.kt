package ru.pelraro.mailapp

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import ru.pelraro.ui.SlideStackActivity

/**
 * The app's entry screen: hands over to the main screen.
 */
class SplashScreenActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        startActivity(Intent(this, SlideStackActivity::class.java))
        finish()
    }
}
