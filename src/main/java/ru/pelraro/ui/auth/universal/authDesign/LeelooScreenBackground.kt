/*
 * Paints the sign-in and registration background as a three-layer gradient drawable and
 * cross-fades its colours when the theme changes. buildDrawable must run first: it loads the
 * layers and the radius that every apply*Gradient call and every animator frame read. applyTheme
 * then runs three parallel two-second animators, one per layer, each blending from its stored base
 * colour to the theme colour and repainting its layer on every frame. The three animators share
 * the animationEnded flag, which decides whether a finishing run commits its target as the new
 * base colour. The companion helpers set up the activity window and system bars and need no
 * instance.
 */
package ru.pelraro.ui.auth.universal.authDesign

import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.util.DisplayMetrics
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import com.my.mail.R
import kotlin.properties.Delegates
import ru.pelraro.auth.LoginBackgroundTheme
import ru.pelraro.ui.fragments.tutorial.doOnCancel
import ru.pelraro.ui.fragments.tutorial.doOnEnd
import ru.pelraro.ui.fragments.view.toolbar.base.LeelooRegistrationToolbarConfigCreator
import ru.pelraro.ui.fragments.view.toolbar.base.ToolbarManagerFactory
import ru.pelraro.util.DarkThemeUtils
import ru.pelraro.utils.SdkUtils
import ru.pelraro.utils.StatusBarUtils
import ru.pelraro.utils.ViewUtils

/**
 * Фон экранов авторизации и регистрации.
 */
internal class LeelooScreenBackground(private val context: Context) {


    /**
     * Layers of the loaded layer list; they are lateinit, so any apply call or animator frame
     * before buildDrawable throws.
     */
    private lateinit var top: GradientDrawable
    private lateinit var middle: GradientDrawable
    private lateinit var bottom: GradientDrawable
    /**
     * Kept after start so that a later theme change can cancel a fade midway.
     */
    private var topAnimator: ValueAnimator? = null
    private var middleAnimator: ValueAnimator? = null
    private var bottomAnimator: ValueAnimator? = null
    /**
     * Shared by all three animators: any cancel sets it and applyTheme clears it before starting a
     * new set. While it is true, a finishing animator keeps its base colour instead of taking its
     * target.
     */
    private var animationEnded = false
    /**
     * Half the screen height in pixels, set in buildDrawable; reading it earlier throws.
     */
    private var gradientRadius by Delegates.notNull<Float>()
    /**
     * Base colours: the start of the current blend, and after a finished or cancelled run the
     * colour left on screen.
     */
    private var topColor = ContextCompat.getColor(context, R.color.default_top_gradient)
    private var middleColor = ContextCompat.getColor(context, R.color.default_middle_gradient)
    private var bottomColor = ContextCompat.getColor(context, R.color.default_bottom_gradient)
    /**
     * Colours actually painted, rewritten on every animation frame; they start equal to the base
     * colours.
     */
    private var topDisplayColor: Int = topColor
    private var middleDisplayColor: Int = middleColor
    private var bottomDisplayColor: Int = bottomColor
    /**
     * Starts as DEFAULT, so calling applyTheme with DEFAULT before any other theme changes
     * nothing.
     */
    private var theme: LoginBackgroundTheme = LoginBackgroundTheme.DEFAULT

    fun buildDrawable(): Drawable {
        val metrics = DisplayMetrics()
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        windowManager.defaultDisplay.getMetrics(metrics)
        // Integer halving happens before the conversion: a 1921-pixel-high screen gives 960f.
        gradientRadius = (metrics.heightPixels / 2).toFloat()

        // The casts expect a layer list whose three layers are gradients; any other resource shape
        // fails with ClassCastException.
        val gradientDrawable = ContextCompat.getDrawable(context.applicationContext, R.drawable.login_background_gradient) as LayerDrawable
        top = gradientDrawable.findDrawableByLayerId(R.id.top_gradient) as GradientDrawable
        bottom = gradientDrawable.findDrawableByLayerId(R.id.bottom_gradient) as GradientDrawable
        middle = gradientDrawable.findDrawableByLayerId(R.id.outer_gradient) as GradientDrawable

        // Paints the base colours at once so the drawable is correct before any animation runs.
        applyTopGradient()
        applyMiddleGradient()
        applyBottomGradient()

        return gradientDrawable
    }

    fun applyTheme(theme: LoginBackgroundTheme) {

        // Same theme: any running fade carries on untouched.
        if(this.theme == theme) {
            return
        }

        this.theme = theme

        // Cancelling fires doOnCancel, which stores the colour shown at this instant as the base,
        // so the new fade starts where the old one stopped instead of jumping.
        topAnimator?.cancel()
        middleAnimator?.cancel()
        bottomAnimator?.cancel()

        // Targets are resolved here; the start is the base colour left by the cancel above or by
        // the last completed run.
        topAnimator = createTopAnimator(topColor, ContextCompat.getColor(context.applicationContext, theme.topColorRes()))
        middleAnimator = createMiddleAnimator(middleColor, ContextCompat.getColor(context.applicationContext, theme.middleColorRes()))
        bottomAnimator = createBottomAnimator(bottomColor, ContextCompat.getColor(context.applicationContext, theme.bottomColorRes()))

        // Must come after the cancels, which set the flag; without this reset the new animators
        // would not commit their targets when they finish.
        animationEnded = false

        // Frames call the apply methods, so these starts need buildDrawable to have run.
        topAnimator?.start()
        middleAnimator?.start()
        bottomAnimator?.start()
    }

    /**
     * Builds but does not start the top fade; the middle and bottom builders follow the same
     * pattern.
     */
    private fun createTopAnimator(startColor: Int, endColor: Int): ValueAnimator =
            ValueAnimator.ofFloat(0f, 1f).apply {
                topColor = startColor
                // On a normal finish the target becomes the base, so the next theme fade starts
                // from it.
                doOnEnd {
                    if (!animationEnded) {
                        topColor = endColor
                    }
                }
                // ValueAnimator calls end listeners after cancel as well; setting the flag here
                // makes that end call keep the half-blended colour as the base.
                doOnCancel {
                    animationEnded = true
                    topColor = topDisplayColor
                }
                addUpdateListener {
                    val factor = animatedValue as Float
                    // Per-channel linear blend from base to target: at factor 0.5, black to white
                    // gives 0xFF7F7F7F.
                    topDisplayColor = ColorUtils.blendARGB(topColor, endColor, factor)
                    applyTopGradient()
                }
                // Milliseconds.
                duration = 2000
            }

    private fun applyTopGradient() {
        // The second stop, 0, is fully transparent, so the colour fades out away from the centre.
        val topGradientColors = intArrayOf(topDisplayColor, 0)
        // Centre in fractions of the bounds: right edge and top edge, i.e. the top-right corner.
        top.setGradientCenter(1f, 0f)
        top.gradientRadius = gradientRadius
        top.colors = topGradientColors
    }

    private fun createMiddleAnimator(startColor: Int, endColor: Int): ValueAnimator =
            ValueAnimator.ofFloat(0f, 1f).apply {
                middleColor = startColor
                doOnEnd {
                    if (!animationEnded) {
                        middleColor = endColor
                    }
                }
                doOnCancel {
                    animationEnded = true
                    middleColor = middleDisplayColor
                }
                addUpdateListener {
                    val factor = animatedValue as Float
                    middleDisplayColor = ColorUtils.blendARGB(middleColor, endColor, factor)
                    applyMiddleGradient()
                }
                duration = 2000
            }

    private fun applyMiddleGradient() {
        // Three equal stops make the linear gradient a flat fill of the shown colour.
        val middleGradientColors = intArrayOf(middleDisplayColor, middleDisplayColor, middleDisplayColor)
        middle.colors = middleGradientColors
        middle.gradientType = GradientDrawable.LINEAR_GRADIENT
    }

    private fun createBottomAnimator(startColor: Int, endColor: Int): ValueAnimator =
            ValueAnimator.ofFloat(0f, 1f).apply {
                bottomColor = startColor
                doOnEnd {
                    if (!animationEnded) {
                        bottomColor = endColor
                    }
                }
                doOnCancel {
                    animationEnded = true
                    bottomColor = bottomDisplayColor
                }
                addUpdateListener {
                    val factor = animatedValue as Float
                    bottomDisplayColor = ColorUtils.blendARGB(bottomColor, endColor, factor)
                    applyBottomGradient()
                }
                duration = 2000
            }

    private fun applyBottomGradient() {
        val bottomGradientColors = intArrayOf(bottomDisplayColor, 0)
        // Bottom-left corner, mirroring the top layer.
        bottom.setGradientCenter(0f, 1f)
        bottom.gradientRadius = gradientRadius
        bottom.colors = bottomGradientColors
    }

    companion object {

        @JvmStatic
        fun setUpActivity(activity: Activity) {
            StatusBarUtils.setStatusBarColor(activity, Color.TRANSPARENT)
            val applicationContext = activity.applicationContext
            val toolbarConfiguration = LeelooRegistrationToolbarConfigCreator(applicationContext).create()
            // A null toolbar is passed; only the navigation-bar styling of the created manager is
            // used here.
            ToolbarManagerFactory()
                    .create(activity, toolbarConfiguration, null as Toolbar?)
                    .applyNavigationBarStyle(activity)
            // Plain assignment replaces the whole flag set, dropping earlier visibility flags on
            // this decor view; the layout extends behind the navigation bar.
            activity.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
        }

        @JvmStatic
        fun applyToWindow(window: Window?, context: Context) {
            // A null window is ignored.
            if (window == null) {
                return
            }
            // The translucent-status flag would override statusBarColor, and the bar colours only
            // take effect while the window draws the system bar backgrounds itself.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            // Touches outside the window's bounds go to windows behind it instead of being
            // consumed here.
            window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)
            if (SdkUtils.supportsLightStatusBar()) {
                // Sets known base flags first; they are read back below so the light bits are
                // toggled on top of them.
                window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
                window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                window.statusBarColor = Color.TRANSPARENT
                var flag = window.decorView.systemUiVisibility
                // Dark theme clears the light flags for light icons; the light theme sets them for
                // dark icons. The navigation bar gets the same colour either way.
                if (DarkThemeUtils.isDarkTheme(context)) {
                    flag = ViewUtils.removeFlag(flag, View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
                    if (SdkUtils.supportsLightNavigationBar()) {
                        flag = ViewUtils.removeFlag(flag, View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR)
                        window.navigationBarColor = context.getColor(R.color.leeloo_navigation_bar_marshmallow)
                    }
                } else {
                    flag = flag or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    if (SdkUtils.supportsLightNavigationBar()) {
                        flag = flag or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
                        window.navigationBarColor = context.getColor(R.color.leeloo_navigation_bar_marshmallow)
                    }
                }
                window.decorView.systemUiVisibility = flag
            } else {
                // Without light status-bar support, an opaque status bar colour is used instead of
                // a transparent one.
                window.statusBarColor = ContextCompat.getColor(context, R.color.leeloo_status_bar)
            }
        }
    }
}
