/*
 * Backdrop controller for a screen whose list sits on a front sheet above a back layout, with a
 * toolbar and search container on top. initBackDrop must run first; it builds the BackDrop and
 * fade delegate from views found in the activity. onCreateView then attaches the list, and
 * onViewCreated restores the saved sheet state. Once addStateListener is called, sheet slides fade
 * the toolbar and search container, and state changes toggle tag visibility and the light status
 * bar. setExpandedState reports edit mode; while it is on, a collapse slide also shifts the list.
 */
package ru.pelraro.ui

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.my.mail.R
import ru.pelraro.logic.design.statusbar.StatusBarIconManager
import ru.pelraro.ui.backdrop.BackDrop
import ru.pelraro.ui.backdrop.BackDropStateListener
import ru.pelraro.ui.backdrop.BackLayout
import ru.pelraro.ui.backdrop.FadeBackDropDelegate
import ru.pelraro.ui.backdrop.FrontLayout
import ru.pelraro.ui.fragments.view.toolbar.theme.ThemeToolbarConfiguration
import ru.pelraro.uikit.animation.ToolBarAnimator
import ru.pelraro.util.DarkThemeUtils
import ru.pelraro.util.TagsInjector
import ru.pelraro.utils.SystemUtils
import ru.pelraro.utils.interpolate

class BackDropDelegateImpl(
        private val activity: Activity,
        private val statusBarManager: StatusBarIconManager,
        private val searchContainer: ViewGroup,
        private val toolbar: ViewGroup,
        private val toolBarAnimator: ToolBarAnimator,
        private val toolbarConfiguration: ThemeToolbarConfiguration
) : BackDropDelegate, EditModeListener {

    private var useStatusBar: Boolean = false
    /**
     * Set by setExpandedState and cleared when the sheet reaches collapsed, so a true value lasts
     * at most through one collapse.
     */
    private var expanded: Boolean = false
    /**
     * Part of the list's translationY already applied by slides, so that each slide step adds only
     * the difference. It is reset to 0 on collapse and before an edit-mode collapse.
     */
    private var translationOffset: Int = 0
    /**
     * Read once from resources; when true, slides leave the toolbar alpha unchanged.
     */
    private var tablet: Boolean = activity.resources.getBoolean(R.bool.is_tablet)

    private var fadeDelegate: FadeBackDropDelegate? = null
    private var backDrop: BackDrop? = null
    private var recyclerView: RecyclerView? = null
    private var frontLayout: FrontLayout? = null

    /**
     * Starts collapsed. It is overwritten only by initBackDrop and by a restored bundle; later
     * slides and state changes do not update it.
     */
    override var backdropState: Int = BottomSheetBehavior.STATE_COLLAPSED
        private set
    private val toolbarHeight = toolbarConfiguration.toolbarHeight
    /**
     * Same sum as backDropOffset in initBackDrop, but read at construction. For example, a 48 px
     * search container plus a 56 px toolbar gives 104 px.
     */
    private val searchContainerHeight = activity.resources.getDimensionPixelSize(R.dimen.search_container_height) + toolbarHeight
    private val tagsInjector = TagsInjector()

    /**
     * Must run before onCreateView and onViewCreated, because their BackDrop calls are skipped
     * while it is null. The activity must already contain the toolbar, front, back and fadable
     * layouts; a missing front layout throws at the first non-null assertion.
     */
    fun initBackDrop(savedInstanceState: Bundle?, coordinator: CoordinatorLayout) {
        val toolbarLayout = activity.findViewById<View>(R.id.toolbar_layout)
        frontLayout = activity.findViewById(R.id.front_layout)
        // Tags start hidden, matching the collapsed default; the state listener shows them on
        // expand.
        tagsInjector.setVisible(frontLayout, false)
        val backLayout: BackLayout = activity.findViewById(R.id.back_layout)
        val topFadeColor = ContextCompat.getColor(activity.applicationContext, R.color.backdrop_top_fade_front_layout)
        val bottomFadeColor = ContextCompat.getColor(activity.applicationContext, R.color.backdrop_bottom_fade_front_layout)
        fadeDelegate = FadeBackDropDelegateImpl(activity, R.id.fadable_front_layout, topFadeColor, bottomFadeColor)
        frontLayout!!.setFadeDelegate(fadeDelegate!!)
        val radiusInPx = activity.resources.getDimensionPixelSize(R.dimen.backdrop_foreground_radius).toFloat()
        val currentToolbarHeight = toolbarConfiguration.toolbarHeight
        val backDropOffset = activity.resources.getDimensionPixelSize(R.dimen.search_container_height) + currentToolbarHeight
        val bottomBarHeight = activity.resources.getDimensionPixelSize(R.dimen.bottom_bar_height)
        backDrop = BackDrop(
                coordinator,
                frontLayout!!,
                backLayout,
                activity.resources,
                toolbarLayout,
                backDropOffset,
                bottomBarHeight,
                radiusInPx,
                null,
                fadeDelegate!!
        )
        // Takes whatever state the new BackDrop reports, replacing the collapsed default.
        backdropState = backDrop!!.state
    }

    /**
     * Keeps the list for slide translation and edit-mode checks, and hands it to the BackDrop only
     * if initBackDrop has already run.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?, recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
        backDrop?.apply {
            setRecyclerView(recyclerView)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        backDrop?.apply {
            onViewCreated()
        }
        // Without saved state, the sheet keeps its initial state and the status bar and tags are
        // left as they are.
        if (savedInstanceState == null) {
            return
        }
        backdropState = savedInstanceState.getInt(EXTRA_BACKDROP_STATE)
        backDrop?.apply {
            setState(backdropState)
        }
        // The state listener only reacts to live changes, so a restored expanded sheet sets the
        // light status bar and shows tags itself.
        if (backdropState == BottomSheetBehavior.STATE_EXPANDED) {
            updateStatusBarLightOn()
            tagsInjector.setVisible(frontLayout, true)
            // The list is laid out empty first, and a list that fits collapses the sheet: the sheet
            // expands again, sliding the toolbar away, once the list shows its rows.
            view.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // Checked on every layout pass; the listener removes itself only once the list
                    // has at least one child view.
                    if ((recyclerView?.childCount ?: 0) > 0) {
                        view.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        backDrop?.setState(BottomSheetBehavior.STATE_EXPANDED)
                    }
                }
            })
        }
    }

    /**
     * Saves the BackDrop's live state rather than backdropState. Before initBackDrop, nothing is
     * written, and a later restore reads the missing key as 0.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        backDrop?.apply {
            outState.putInt(EXTRA_BACKDROP_STATE, state)
        }
    }

    /**
     * Until this is called, none of the toolbar, search, list, tag or status bar updates in
     * backDropStateListener run.
     */
    fun addStateListener() {
        backDrop?.setStateListener(backDropStateListener)
    }

    fun removeStateListener() {
        backDrop?.setStateListener(null)
    }

    /**
     * Before a list is attached, the flag is stored as given and nothing else happens. Entering
     * edit mode on an expanded sheet resets the list offset, enables the front fade, requests
     * collapse and keeps expanded true so the collapse slide moves the list. Every other path ends
     * with expanded false, and leaving edit mode also turns the fade off.
     */
    override fun setExpandedState(mode: Boolean) {
        expanded = mode
        if (recyclerView == null) {
            return
        }
        if (!mode) {
            frontLayout?.apply {
                setFadeEnabled(false)
            }
        }
        if (mode) {
            backDrop?.run {
                if (state == BottomSheetBehavior.STATE_EXPANDED) {
                    translationOffset = 0
                    frontLayout?.apply {
                        setFadeEnabled(true)
                    }
                    backDrop?.apply {
                        setState(BottomSheetBehavior.STATE_COLLAPSED)
                    }
                    return
                }
            }
        }
        expanded = false
    }

    override fun setUseStatusBar(useStatusBar: Boolean) {
        this.useStatusBar = useStatusBar
    }

    private val backDropStateListener = object : BackDropStateListener {
        override fun onBackDropCollapsed() {
            updateStatusBarLightOff()
        }

        override fun onBackDropExpanded() {
            updateStatusBarLightOn()
        }

        override fun onBackDropStateChanged(bottomSheet: View, newState: Int) {
            // Collapse brings back the toolbar, hides tags and ends edit-mode translation, so a
            // later slide leaves the list alone.
            if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                tagsInjector.setVisible(frontLayout, false)
                toolBarAnimator.showToolBar(true, false)
                expanded = false
                translationOffset = 0
            } else if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                tagsInjector.setVisible(frontLayout, true)
            }
        }

        override fun onBackDropSlide(offset: Float) {
            if (!tablet) {
                toolbar.apply {
                    alpha = interpolate(1f, 0f, 0f, 0.95f, offset)
                }
            }
            searchContainer.apply {
                alpha = interpolate(1f, 0f, 0f, 0.2f, offset)
            }
            // The list only moves during a slide that starts while expanded is true, which
            // setExpandedState allows just for the collapse it requests.
            recyclerView?.let { recycler ->
                if (expanded) {
                    val fadeOffset = fadeDelegate!!.getFadeOffset()
                    // The fade offset counts twice in the total distance the list travels.
                    val delta = searchContainerHeight + fadeOffset + fadeOffset
                    val newOffset = delta - (delta * offset).toInt()
                    // Moves the list by the change since the last step, so its total shift is
                    // always minus newOffset. With delta 120, a slide to 0.9 gives newOffset 12
                    // and moves the list up 12. A later slide to 0.5 gives 60 and moves it up
                    // another 48.
                    recycler.translationY = recycler.translationY - (newOffset - translationOffset)
                    translationOffset = newOffset
                }
            }
        }
    }

    /**
     * Applies only in a light theme with useStatusBar set. It is skipped when both the resource
     * flag and SystemUtils report a tablet.
     */
    private fun updateStatusBarLightOff() {
        if (!DarkThemeUtils.isDarkTheme(activity)) {
            if (!tablet || !SystemUtils.isTablet(activity.applicationContext)) {
                if (useStatusBar) {
                    statusBarManager.setStatusBarLight("backdrop", false)
                }
            }
        }
    }

    /**
     * Mirrors updateStatusBarLightOff, requesting a light status bar under the same conditions.
     */
    private fun updateStatusBarLightOn() {
        if (!DarkThemeUtils.isDarkTheme(activity)) {
            if (!tablet || !SystemUtils.isTablet(activity.applicationContext)) {
                if (useStatusBar) {
                    statusBarManager.setStatusBarLight("backdrop", true)
                }
            }
        }
    }

    companion object {
        private const val EXTRA_BACKDROP_STATE = "extra_backdrop_state"
    }
}
