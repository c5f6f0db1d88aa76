/*
 * Plain auth screen design: it supplies the login_activity layout and a
 * UniversalLoginScreenFragment, and once that layout is on screen it wires the network background,
 * the welcome design, toolbar styling and insets.
 */
package ru.pelraro.ui.auth.universal.authDesign

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.my.mail.R
import ru.pelraro.auth.LoginBackgroundTheme
import ru.pelraro.ui.BackgroundFromNetworkSetter
import ru.pelraro.ui.auth.universal.UniversalLoginScreenFragment
import ru.pelraro.ui.welcome.WelcomeDesignDelegate
import ru.pelraro.utils.Insets
import ru.pelraro.utils.applyInsets

class DefaultAuthActivityDesign(private val activity: Activity) : AuthActivityDesign {
    override fun getLayoutResId(): Int {
        return R.layout.login_activity
    }

    override fun initViews() {
        // The cast requires picture_background in this layout to be an ImageView, otherwise it
        // throws.
        val background = activity.findViewById<View>(R.id.picture_background) as ImageView
        BackgroundFromNetworkSetter.create(activity, background, R.color.bg_placeholder).load()

        WelcomeDesignDelegate.Companion.applyDesign(activity)

        val toolbar = activity.findViewById<Toolbar>(R.id.toolbar)
        styleToolbar(toolbar)
        // Top insets go to the toolbar and bottom insets to the fragment container, so each end of
        // the screen gets its own padding.
        toolbar.applyInsets(Insets.TOP)

        val fragmentContainer = activity.findViewById<ViewGroup>(R.id.login_fragment)
        fragmentContainer.applyInsets(Insets.BOTTOM)
    }

    override fun createFragment(): Fragment {
        return UniversalLoginScreenFragment()
    }

    override fun applyTheme(theme: LoginBackgroundTheme) {
        // The default design does not react to theme changes.
    }

    /**
     * Tints the navigation icon, if any, with text_inverse and passes 0, a fully transparent ARGB
     * color, for title text and background, leaving only the icon visible.
     */
    private fun styleToolbar(toolbar: Toolbar) {
        val color = ContextCompat.getColor(activity, R.color.text_inverse)

        toolbar.navigationIcon?.setTint(color)
        toolbar.setTitleTextColor(0)
        toolbar.setBackgroundColor(0)
    }
}
