/*
 * Hosts a bottom-sheet drawer in a fragment by wrapping the subclass layout in a coordinator with
 * a dimming touch-outside view and a hideable BottomSheetBehavior. The behavior has a single
 * callback that forwards each event to a copy-on-write list, so the fragment's own handler and
 * those added via addCallback all see the same events. Sliding updates the dim alpha, the drawer's
 * slide and the status bar icon, and reaching hidden pops the back stack. The sheet starts hidden
 * and is moved to collapsed shortly after resume, and offset and wasCollapsed persist through the
 * saved-state bundle.
 */
package ru.pelraro.ui.bottomdrawer

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.activity.OnBackPressedCallback
import androidx.annotation.LayoutRes
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import androidx.fragment.app.FragmentActivity
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.my.mail.R
import java.util.concurrent.CopyOnWriteArrayList
import ru.pelraro.logic.design.statusbar.StatusBarIconManager
import ru.pelraro.logic.design.statusbar.StatusBarIconManagerResolver
import ru.pelraro.ui.fragments.AbstractDialogAccessFragment
import ru.pelraro.util.DarkThemeUtils
import ru.pelraro.utils.CastUtils

/**
 * Subclasses only supply the layout, and the hosting activity is cast to
 * StatusBarIconManagerResolver in onCreate, so it must provide that type.
 */
abstract class BottomDrawerFragment : AbstractDialogAccessFragment() {
    private var sheetBehavior: BottomSheetBehavior<BottomDrawer>? = null
    private var drawer: BottomDrawer? = null
    private var coordinatorLayout: CoordinatorLayout? = null
    private var touchOutside: View? = null
    /**
     * Set once the sheet reaches STATE_COLLAPSED, after which skipCollapsed stays true, so later
     * hides from expanded go straight to hidden.
     */
    private var wasCollapsed: Boolean = false
    /**
     * True while the drawer top is at or above collapsedOffset; it flips only on a crossing, so
     * the status bar changes once per crossing instead of on every slide frame.
     */
    private var drawerAboveThreshold: Boolean = false
    /**
     * Drawer top offset read right after the content is added, used as the status bar threshold.
     */
    private var collapsedOffset = 0f
    /**
     * Slide offset shifted by +1: 0 when hidden, 1 at collapsed, 2 when fully expanded.
     */
    private var offset: Float = 0f
    private lateinit var statusBarManager : StatusBarIconManager
    /**
     * Light state of the "backdrop" tag, read once in onCreate and put back on the "bottom_drawer"
     * tag when the drawer drops below the threshold.
     */
    private var backdropEnabled : Boolean = true
    /** Callbacks for the bottom sheet behavior. */
    private var callbacks = CopyOnWriteArrayList<BottomSheetBehavior.BottomSheetCallback>()

    /**
     * Enabled from the start, so Back hides the sheet instead of leaving at once; the hidden-state
     * handler then pops the back stack.
     */
    private val backCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            hideDrawer()
        }
    }

    abstract fun getLayoutResId() : Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        statusBarManager = CastUtils.checkedCastTo(getActivity(), StatusBarIconManagerResolver::class.java).statusBarIconManager

        backdropEnabled = statusBarManager.isTagLight("backdrop")
    }

    /**
     * The back callback is bound to this fragment's lifecycle, so it is removed when the fragment
     * is destroyed.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        (requireActivity() as FragmentActivity).onBackPressedDispatcher.addCallback(this, backCallback)
        val sheetContainer = createSheetContainer(getLayoutResId())
        restoreCollapsedState()
        return sheetContainer
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun createSheetContainer(@LayoutRes layoutRes : Int): ViewGroup? {
        // During onCreateView the fragment's view is normally still null, so the branch below
        // inflates the subclass layout; the coordinator only supplies layout params because
        // attachToRoot is false.
        val dialogContent : View? = view
        val container = View.inflate(context, R.layout.bottom_sheet_layout, null) as FrameLayout
        coordinatorLayout = container.findViewById(R.id.bottom_sheet_coordinator)
        //if no view passed there, inflate it into container
        val content = if (layoutRes != 0 && dialogContent == null) {
            layoutInflater.inflate(layoutRes, coordinatorLayout, false)
        } else dialogContent
        drawer = coordinatorLayout?.findViewById(R.id.bottom_sheet_drawer)!!
        sheetBehavior = BottomSheetBehavior.from(drawer!!)
        sheetBehavior?.run {
            setState(BottomSheetBehavior.STATE_HIDDEN)
            // Integer division comes first, so a 1920 px screen gives 1920 / 100 = 19, then 19 *
            // 60 = 1140 px rather than exactly 60%.
            setPeekHeight(context!!.resources.displayMetrics.heightPixels / 100 * 60)
            isHideable = true
        }
        restoreCollapsedState()
        drawer!!.addView(content!!)
        collapsedOffset = drawer!!.getTopOffset().toFloat()

        updateTouchOutsideAlpha()
        // The copy-on-write list lets callbacks be added or removed while an event is being
        // forwarded.
        sheetBehavior?.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                callbacks.forEach { it.onSlide(bottomSheet, slideOffset) }
            }

            override fun onStateChanged(bottomSheet: View, newState: Int) {
                callbacks.forEach { it.onStateChanged(bottomSheet, newState) }
            }
        })
        addCallback {
            // slideOffset runs from -1 (hidden) through 0 (collapsed) to 1 (expanded), NaN becomes
            // 0, and then 1 is added. For example, -0.5 gives offset 0.5, alpha 0.5 and
            // setSlide(0.25, -0.5).
            setSlideListener { _ , slideOffset ->
                offset = if (slideOffset.isNaN()) 0f else slideOffset
                offset++
                updateTouchOutsideAlpha()
                drawer!!.setSlide(offset / 2, slideOffset)
                updateStatusBarIcon()
            }
            setStateListener {_ , newState ->
                when (newState) {
                    BottomSheetBehavior.STATE_EXPANDED -> restoreCollapsedState()
                    BottomSheetBehavior.STATE_COLLAPSED -> {
                        wasCollapsed = true
                        sheetBehavior?.skipCollapsed = true
                    }
                    // Hiding closes the fragment by popping the back stack and restores the stored
                    // backdrop status bar state.
                    BottomSheetBehavior.STATE_HIDDEN -> {
                        (activity as? FragmentActivity)?.supportFragmentManager?.popBackStack()
                        statusBarManager.applyStoredState("backdrop")
                    }
                }
            }
        }

        touchOutside = coordinatorLayout?.findViewById(R.id.touch_outside)
        // Tapping the dim area hides the sheet, which then pops the back stack through the state
        // listener.
        touchOutside?.setOnClickListener { sheetBehavior?.setState(BottomSheetBehavior.STATE_HIDDEN) }

        // lets accessibility services treat the drawer as dismissable
        ViewCompat.setAccessibilityDelegate(drawer!!, object : AccessibilityDelegateCompat() {
            override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfoCompat) {
                super.onInitializeAccessibilityNodeInfo(host, info)
                info.isDismissable = true
            }

            override fun performAccessibilityAction(host: View, action: Int, args: Bundle?): Boolean {
                if (action == AccessibilityNodeInfoCompat.ACTION_DISMISS) {
                    hideDrawer()
                    return true
                }
                return super.performAccessibilityAction(host, action, args)
            }
        })
        // make all other touch events inside bottom sheet unavailable
        drawer!!.setOnTouchListener { _, _ -> true }

        return container
    }

    override fun onResume() {
        // The posted check runs 50 ms later and only acts on a hidden sheet, so a sheet already
        // collapsed or expanded is left as it is.
        super.onResume()
        // shows the hidden drawer collapsed shortly after resuming
        postDelayed(50) {
            val behavior = sheetBehavior
            if (behavior != null && behavior.getState() == BottomSheetBehavior.STATE_HIDDEN) {
                behavior.setState(BottomSheetBehavior.STATE_COLLAPSED)
            }
        }
    }

    /**
     * Only starts the hide; the fragment is closed later by the STATE_HIDDEN handler.
     */
    fun hideDrawer() {
        sheetBehavior?.setState(BottomSheetBehavior.STATE_HIDDEN)
    }

    /**
     * Null until onCreateView has built the behavior.
     */
    fun getSheetState() : Int? =
            sheetBehavior?.getState()

    fun getSheetBehavior() = sheetBehavior

    /**
     * Adds a callback to be notified of bottom sheet events.
     *
     * @param func the callback to be notified of bottom sheet events.
     */
    fun addCallback(func: BottomSheetCallback.() -> Unit)  : BottomSheetBehavior.BottomSheetCallback{
        // The builder runs before the callback joins the list, and the returned object is the
        // handle for removeCallback.
        val callback = BottomSheetCallback()
        callback.func()
        callbacks.add(callback)
        return callback
    }

    /**
     * Removes a callback from being notified of bottom sheet events.
     *
     * @param callback the callback to be removed from notifying of bottom sheet events.
     */
    fun removeCallback(callback: BottomSheetBehavior.BottomSheetCallback) {
        callbacks.remove(callback)
    }

    /**
     * Turns the two callback methods into settable lambdas; an unset listener ignores its events,
     * and setting one again replaces the previous lambda.
     */
    class BottomSheetCallback: BottomSheetBehavior.BottomSheetCallback() {
        private var slideListener: ((View, Float) -> Unit)? = null
        fun setSlideListener(func: (View, Float) -> Unit) {
            slideListener = func
        }
        override fun onSlide(bottomSheet: View, slideOffset: Float) {
            slideListener?.invoke(bottomSheet, slideOffset)
        }
        private var stateListener: ((View, Int) -> Unit)? = null
        fun setStateListener(func: (View, Int) -> Unit) {
            stateListener = func
        }
        override fun onStateChanged(bottomSheet: View, newState: Int) {
            stateListener?.invoke(bottomSheet, newState)
        }
    }

    /**
     * Uses y in pixels, where smaller means higher. At or above collapsedOffset, light icons are
     * turned off unless the theme is dark; below it, the backdrop value returns.
     */
    private fun updateStatusBarIcon() {
            activity?.let {
                if (drawer!!.y <= collapsedOffset && !drawerAboveThreshold) {
                    drawerAboveThreshold = true
                    if(!DarkThemeUtils.isDarkTheme(it)) {
                        statusBarManager.setStatusBarLight("bottom_drawer", false)
                    }
                } else if (drawer!!.y > collapsedOffset && drawerAboveThreshold) {
                    drawerAboveThreshold = false
                    statusBarManager.setStatusBarLight("bottom_drawer", backdropEnabled)
                }
            }
    }

    /**
     * Only offset and wasCollapsed persist, so drawerAboveThreshold starts as false after
     * recreation.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putFloat("offset", offset)
        outState.putBoolean("was_collapsed", wasCollapsed)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Restored after onCreateView, so the alpha and skipCollapsed steps below use the saved
        // values.
        offset = savedInstanceState?.getFloat("offset") ?: 0f
        wasCollapsed = savedInstanceState?.getBoolean("was_collapsed") ?: false

        val v = drawer ?: return
        // If layout is already done, the saved state applies now; otherwise a listener applies the
        // same steps on the first layout change.
        if (ViewCompat.isLaidOut(v) && !v.isLayoutRequested) {
            if(sheetBehavior?.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                drawer?.expand()
                statusBarManager.setStatusBarLight("bottom_drawer", DarkThemeUtils.isDarkTheme(context!!))
            }
            restoreCollapsedState()
            updateTouchOutsideAlpha()
        } else {
            v.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View, left: Int, top: Int, right: Int, bottom: Int,
                    oldLeft: Int, oldTop: Int,
                    oldRight: Int, oldBottom: Int
                ) {
                    // Removed first so the listener acts only once.
                    v.removeOnLayoutChangeListener(this)
                    if(sheetBehavior?.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                        drawer?.expand()
                        statusBarManager.setStatusBarLight("bottom_drawer", DarkThemeUtils.isDarkTheme(context!!))
                    }
                    restoreCollapsedState()
                    updateTouchOutsideAlpha()
                }
            })
        }
    }

    /**
     * Only ever sets skipCollapsed and never clears it, so once it is set it stays for this
     * fragment.
     */
    private fun restoreCollapsedState() {
        if (wasCollapsed) {
            sheetBehavior?.skipCollapsed = true
        }
    }

    private fun updateTouchOutsideAlpha() {
        // An offset from 0 to 1 maps straight to alpha, and anything above 1 (collapsed toward
        // expanded) keeps it at 1; for example, 0.3 gives 0.3 and 1.6 gives 1.
        touchOutside?.alpha = if (offset <= 1) offset * 1 else 1f
    }

    private fun postDelayed(delay: Long, action: (() -> Unit)?) {
        // Handler() binds to the calling thread's looper; onResume runs on the main thread, so the
        // action runs there too.
        val mainHandler = Handler()
        mainHandler.postDelayed({
            action?.invoke()
        }, delay)
    }
}
