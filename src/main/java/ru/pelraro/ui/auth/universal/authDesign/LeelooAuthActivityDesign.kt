/*
 * Leeloo-styled auth screen design: it uses its own layout and login fragment, paints
 * picture_background with a drawable from a LeelooScreenBackground, and forwards theme changes to
 * that same object.
 */
package ru.pelraro.ui.auth.universal.authDesign

import android.app.Activity
import android.view.View
import androidx.fragment.app.Fragment
import com.my.mail.R
import ru.pelraro.auth.LoginBackgroundTheme
import ru.pelraro.ui.BackgroundFromNetworkSetter
import ru.pelraro.ui.auth.universal.LeelooUniversalLoginScreenFragment

class LeelooAuthActivityDesign(private val activity: Activity) : AuthActivityDesign {

    /**
     * One instance serves both initViews, which builds the drawable from it, and applyTheme, which
     * passes the theme to it.
     */
    private val background = LeelooScreenBackground(activity)

    override fun getLayoutResId(): Int {
        return R.layout.login_activity_leeloo
    }

    override fun initViews() {
        // This local view shadows the background field, which is why the drawable below comes from
        // this.background.
        val background = activity.findViewById<View>(R.id.picture_background)

        activity.setTheme(R.style.LeelooLogin)

        BackgroundFromNetworkSetter.setup(activity)
        background.setBackground(this.background.buildDrawable())
    }

    override fun createFragment(): Fragment {
        return LeelooUniversalLoginScreenFragment()
    }

    override fun applyTheme(theme: LoginBackgroundTheme) {
        background.applyTheme(theme)
    }
}
