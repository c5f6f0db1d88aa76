package ru.pelraro.ui

import android.os.Bundle
import android.widget.FrameLayout

/**
 * The main screen, which the app restarts (e.g. after a theme change). It runs the callback it
 * was started with (e.g. the QR web-login flow's outcome popup).
 */
class SlideStackActivity : BaseMailActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(FrameLayout(this))
        ActivityCallback.performFrom(this, savedInstanceState)
    }
}
