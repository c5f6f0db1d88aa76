/*
 * Switches the toolbar and header image between a default and a custom theme, animating the
 * toolbar colours. updateTheme either acts at once or posts a delayed runnable on the main
 * handler. That runnable pushes the on/off flag into the configuration, reads back the target
 * colours, crossfades the image and, once the action bar's custom view is laid out, animates the
 * title, search and spinner-icon colours. The default colour fields are overwritten after each
 * animation or direct apply, so the next change starts from the colours on screen. restoreState
 * must run before updateTheme.
 */
package ru.pelraro.ui.fragments.view.toolbar.theme

import android.animation.ValueAnimator
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView

import androidx.appcompat.app.ActionBar
import androidx.core.view.ViewCompat
import androidx.fragment.app.FragmentActivity

import com.my.mail.R

import ru.pelraro.logic.design.CustomTheme
import ru.pelraro.logic.design.DefaultTheme
import ru.pelraro.logic.design.ThemeBean
import ru.pelraro.logic.design.statusbar.StatusBarIconManager
import ru.pelraro.logic.design.theme.ThemeImageView
import ru.pelraro.ui.BackDropDelegate
import ru.pelraro.ui.fragments.tutorial.doOnAnimationEnd
import ru.pelraro.ui.fragments.view.toolbar.base.ToolbarManager
import ru.pelraro.ui.navigation.DrawerDelegate
import ru.pelraro.uikit.view.FontTextView
import ru.pelraro.util.DarkThemeUtils
import ru.pelraro.util.log.Level
import ru.pelraro.util.log.Log
import ru.pelraro.util.log.LogConfig
import ru.pelraro.utils.interpolateColor

@LogConfig(logLevel = Level.D, logTag = "ThemeToolbarAnimator")
class ThemeToolbarAnimator(
    private val activity: FragmentActivity,
    private val statusBarManager: StatusBarIconManager,
    private val backDropDelegate: BackDropDelegate,
    val configuration: ThemeToolbarConfiguration,
    private val themeImageView: ThemeImageView,
    private val searchIcon: ImageView,
    private val searchTextView: FontTextView,
    private val searchShadow: View,
    val actionBar: ActionBar,
    private val toolbarManager: ToolbarManager,
    private var headerUpdated: Boolean,
    private val forceDarkBackdrop: Boolean,
    private val drawerDelegate: DrawerDelegate
) {

    companion object {
        private val LOG = Log.getLog(ThemeToolbarAnimator::class.java)
    }

    /**
     * True while a custom theme is in effect. It is set as soon as a CustomTheme arrives, before
     * the delayed runnable runs, and cleared on a DefaultTheme.
     */
    private var themeOn = false
    /**
     * Last delayed update, kept so that a DefaultTheme request can remove it from the handler
     * before it fires.
     */
    private var pendingUpdate: Runnable? = null
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Start colours of the next animation. They are overwritten with the theme colours after each
     * animation or direct apply.
     */
    var defaultTextColor: Int
    var defaultAccentColor: Int
    val defaultSpinnerIconColor: Int
    var defaultSearchIconColor: Int

    val isThemeOn: Boolean
        get() = themeOn

    /**
     * Kotlin initialises in declaration order, so this block runs before the theme colour
     * initialisers below. Each theme colour therefore starts equal to its default until
     * applyHeaderState reloads it.
     */
    init {
        defaultTextColor = configuration.getDefaultTextColor()
        defaultAccentColor = configuration.getDefaultAccentColor()
        defaultSpinnerIconColor = configuration.getDefaultSpinnerIconColor()
        defaultSearchIconColor = configuration.getDefaultSearchIconColor()
    }

    /**
     * Target colours, changed only by applyHeaderState.
     */
    var themeTextColor = defaultTextColor
        private set
    var themeAccentColor = defaultAccentColor
        private set
    var themeSpinnerIconColor = defaultSpinnerIconColor
        private set
    var themeSearchIconColor = defaultSearchIconColor
        private set

    /**
     * A DefaultTheme while off only refreshes the status bar. A DefaultTheme while on cancels
     * pending work, clears the flag and falls through to post a new delayed update. A CustomTheme
     * while on swaps the drawable at once and returns. A CustomTheme while off sets the flag and
     * falls through.
     */
    fun updateTheme(bean: ThemeBean) {
        LOG.d("updateTheme requested")
        when (bean) {
            is DefaultTheme -> if (themeOn) {
                LOG.d("updateTheme with DEFAULT state - stop animation")
                updateBackdrop()
                themeImageView.cancelAnimations()
                // Keeps an earlier custom-theme update from landing after this switch back.
                pendingUpdate?.apply {
                    mainHandler.removeCallbacks(this)
                }
                themeOn = false
            } else {
                updateBackdrop()
                return
            }
            is CustomTheme -> if (themeOn) {
                LOG.d("updateTheme with CUSTOM state - stop animation")
                themeImageView.cancelAnimations()
                // headerUpdated becomes the crossfade's second argument. When it starts false,
                // this branch also reloads the header state and colours once, then sets it true.
                themeImageView.crossfadeTo(bean.drawable, headerUpdated)
                if (headerUpdated) {
                    updateBackdrop()
                } else {
                    LOG.d("update header on rotation")
                    applyHeaderState()
                    updateBackdrop()
                    applyThemeColors()
                    headerUpdated = true
                }
                return
            } else {
                themeOn = true
            }
        }

        // Runs 600 ms later on the main thread. applyHeaderState runs first so that the theme
        // colour fields hold the new targets before startAnimation reads them.
        pendingUpdate = Runnable {
            LOG.d("Is ThemeOn: $isThemeOn")
            themeImageView.cancelAnimations()
            applyHeaderState()
            themeImageView.crossfadeTo(bean.drawable, true)
            val actionBarCustomView = actionBar.customView
            if (actionBarCustomView != null) {
                // If the custom view is not laid out or has a layout pending, the lookup and
                // animation wait for its next layout change. The listener removes itself first so
                // that it runs once.
                if (!ViewCompat.isLaidOut(actionBarCustomView) || actionBarCustomView.isLayoutRequested) {
                    actionBarCustomView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                        override fun onLayoutChange(
                            view: View,
                            left: Int,
                            top: Int,
                            right: Int,
                            bottom: Int,
                            oldLeft: Int,
                            oldTop: Int,
                            oldRight: Int,
                            oldBottom: Int
                        ) {
                            view.removeOnLayoutChangeListener(this)
                            val spinner = view.findViewById<Spinner>(R.id.spinner)
                            val folderNameView =
                                spinner.selectedView.findViewById<TextView>(R.id.folder_name)
                            // When the selected spinner row has no folder-name view, nothing is
                            // animated and the search shadow keeps the value set by
                            // applyHeaderState.
                            if (folderNameView != null) {
                                val spinnerIcon = actionBar.customView.findViewById<ImageView>(R.id.spinner_icon)
                                startAnimation(folderNameView, spinnerIcon)
                                actionBar.customView?.findViewById<View>(R.id.search_shadow)?.apply {
                                    visibility = configuration.getSearchShadowVisibility()
                                }
                            }
                        }
                    })
                } else {
                    val spinner = actionBarCustomView.findViewById<Spinner>(R.id.spinner)
                    val folderNameView =
                        spinner.selectedView.findViewById<TextView>(R.id.folder_name)
                    if (folderNameView != null) {
                        val spinnerIcon = actionBar.customView.findViewById<ImageView>(R.id.spinner_icon)
                        startAnimation(folderNameView, spinnerIcon)
                        actionBar.customView?.findViewById<View>(R.id.search_shadow)?.apply {
                            visibility = configuration.getSearchShadowVisibility()
                        }
                    }
                }
            }
        }.also { runnable ->
            mainHandler.postDelayed(runnable, 600L)
        }
    }

    /**
     * Sets the theme colours in one step without animating, following the same wait-for-layout
     * rule. It then copies the text, accent and search-icon colours into the defaults.
     */
    private fun applyThemeColors() {
        val actionBarCustomView = actionBar.customView
        if (actionBarCustomView != null) {
            if (!ViewCompat.isLaidOut(actionBarCustomView) || actionBarCustomView.isLayoutRequested) {
                actionBarCustomView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(
                        view: View,
                        left: Int,
                        top: Int,
                        right: Int,
                        bottom: Int,
                        oldLeft: Int,
                        oldTop: Int,
                        oldRight: Int,
                        oldBottom: Int
                    ) {
                        view.removeOnLayoutChangeListener(this)
                        val spinner = view.findViewById<Spinner>(R.id.spinner)
                        val folderNameView =
                            spinner.selectedView.findViewById<TextView>(R.id.folder_name)
                        if (folderNameView != null) {
                            folderNameView.setTextColor(themeTextColor)
                            searchTextView.setTextColor(themeAccentColor)
                            searchIcon.setColorFilter(themeSearchIconColor)
                            val spinnerIcon = actionBar.customView
                                ?.findViewById<ImageView>(R.id.spinner_icon)
                            spinnerIcon?.setColorFilter(themeSpinnerIconColor)
                            defaultTextColor = themeTextColor
                            defaultAccentColor = themeAccentColor
                            defaultSearchIconColor = themeSearchIconColor
                        }
                    }
                })
            } else {
                val spinner = actionBarCustomView.findViewById<Spinner>(R.id.spinner)
                val folderNameView = spinner.selectedView.findViewById<TextView>(R.id.folder_name)
                if (folderNameView != null) {
                    folderNameView.setTextColor(themeTextColor)
                    searchTextView.setTextColor(themeAccentColor)
                    searchIcon.setColorFilter(themeSearchIconColor)
                    val spinnerIcon = actionBar.customView?.findViewById<ImageView>(R.id.spinner_icon)
                    spinnerIcon?.setColorFilter(themeSpinnerIconColor)
                    defaultTextColor = themeTextColor
                    defaultAccentColor = themeAccentColor
                    defaultSearchIconColor = themeSearchIconColor
                }
            }
        }
    }

    /**
     * The flag reaches the configuration before its colour getters are read, so the theme colour
     * fields are read after the new state is set. The toolbar style and status bar are refreshed
     * last.
     */
    private fun applyHeaderState() {
        configuration.setThemeOn(themeOn)
        searchShadow.visibility = configuration.getSearchShadowVisibility()
        backDropDelegate.setUseStatusBar(themeOn)
        themeTextColor = configuration.getDefaultTextColor()
        themeAccentColor = configuration.getDefaultAccentColor()
        themeSpinnerIconColor = configuration.getDefaultSpinnerIconColor()
        themeSearchIconColor = configuration.getDefaultSearchIconColor()
        toolbarManager.applyToolbarStyle()
        updateBackdrop()
    }

    /**
     * For backdrop state 3, only the dark-theme setting counts. Otherwise an active theme gives
     * true, and without one the dark setting counts unless forceDarkBackdrop is set. Example:
     * theme off, dark setting on and forceDarkBackdrop true give false.
     */
    private fun updateBackdrop() {
        val isDarkBackdrop = when (backDropDelegate.backdropState) {
            3 -> DarkThemeUtils.applyDarkTheme(activity)
            else -> themeOn || (DarkThemeUtils.applyDarkTheme(activity) && !forceDarkBackdrop)
        }
        // While the drawer is open or moving, the value is only remembered under the "backdrop"
        // key rather than applied.
        if (drawerDelegate.isDrawerOpen() || drawerDelegate.isDrawerSliding()) {
            statusBarManager.rememberState("backdrop", isDarkBackdrop)
        } else {
            statusBarManager.setStatusBarLight("backdrop", isDarkBackdrop)
        }
    }

    /**
     * Runs a 0-to-1 ValueAnimator. Each frame passes the fraction to interpolateColor for four
     * views, going from each default colour toward its theme colour.
     */
    private fun startAnimation(titleTextView: TextView, filterView: ImageView) {
        val animator = ValueAnimator.ofFloat(0f, 1f).apply {
            addUpdateListener {
                interpolator = AccelerateInterpolator()
                val value = it.animatedValue as Float
                titleTextView.setTextColor(
                    interpolateColor(defaultTextColor, themeTextColor, 0f, 1f, value)
                )
                searchTextView.setTextColor(
                    interpolateColor(defaultAccentColor, themeAccentColor, 0f, 1f, value)
                )
                searchIcon.setColorFilter(
                    interpolateColor(defaultSearchIconColor, themeSearchIconColor, 0f, 1f, value)
                )
                filterView.setColorFilter(
                    interpolateColor(defaultSpinnerIconColor, themeSpinnerIconColor, 0f, 1f, value)
                )
            }
        }
        // The text, accent and search-icon defaults now equal their targets, so the next animation
        // starts from what is shown. For example, a text change from black to white leaves both
        // text fields white.
        animator.doOnAnimationEnd {
            defaultTextColor = themeTextColor
            defaultAccentColor = themeAccentColor
            defaultSearchIconColor = themeSearchIconColor
        }
        animator.start()
    }

    fun saveState(outState: Bundle) {
        outState.putBoolean("extra_is_theme_on", themeOn)
    }

    fun restoreState(bundle: Bundle?) {
        // A null bundle gives false. A restored true sends the next CustomTheme down the in-place
        // swap branch of updateTheme.
        themeOn = bundle?.getBoolean("extra_is_theme_on") ?: false
    }

}
