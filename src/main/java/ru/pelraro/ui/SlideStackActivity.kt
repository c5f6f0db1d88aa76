package ru.pelraro.ui

import android.os.Bundle
import android.widget.FrameLayout
import ru.pelraro.ui.options.AccountMenuFragment

/**
 * The main screen, which the app restarts (e.g. after a theme change). It runs the callback it
 * was started with (e.g. the QR web-login flow's outcome popup) and hosts the account menu.
 */
class SlideStackActivity : BaseMailActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(FrameLayout(this))
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(android.R.id.content, AccountMenuFragment(), AccountMenuFragment.TAG).commitNow()
        }
        ActivityCallback.performFrom(this, savedInstanceState)
    }
}
