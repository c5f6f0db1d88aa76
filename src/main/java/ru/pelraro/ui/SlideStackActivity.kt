package ru.pelraro.ui

import android.os.Bundle
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity

/**
 * The main screen, as far as the QR web-login flow needs it: it runs the callback it was
 * started with (the flow's outcome popup).
 */
class SlideStackActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(FrameLayout(this))
        ActivityCallback.performFrom(this, savedInstanceState)
    }
}
