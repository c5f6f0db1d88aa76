/*
 * Wraps each content view in a white, clickable container that sits inside a full-window dimmed
 * frame, and that frame is the PopupWindow's real content. showAtLocation shows the popup over the
 * anchor's window, then places the container from the anchor's on-screen rectangle through
 * updateLocation. Closing is tracked in two steps. A caller first marks onDismissing and chooses
 * whether to notify. The platform's dismiss listener then clears the flag and reports the hide
 * through notifyVisibilityChanged, while onShowing reports the show. Subclasses react to taps on
 * the dim area by overriding onFadeClicked.
 */
package ru.pelraro.ui.popup

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.PopupWindow
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.core.content.ContextCompat

/**
 * A popup over the whole owner window: a dimmed fade (a tap on it is a fade click) holding the
 * content in a container placed above its anchor view.
 */
open class CustomPopupWindow(val context: Context) : PopupWindow(context) {

    private val fade = FrameLayout(context)
    private val container = LinearLayout(context)
    private var anchorView: View? = null
    private var gravity = Gravity.NO_GRAVITY
    private var bottomBar: View? = null
    /**
     * Set by onDismissing and cleared on show or when the window really closes; isDismissing
     * reports it.
     */
    private var dismissing = false
    /**
     * Chosen by the last onDismissing call; it decides whether the real dismiss is reported to
     * listeners.
     */
    private var notifyOnDismiss = false

    init {
        fade.setBackgroundColor(FADE_COLOR)
        fade.setOnClickListener { onFadeClicked() }
        // Clickable, so taps on the content are consumed here and do not reach the fade's click
        // listener.
        container.isClickable = true
        container.setBackgroundColor(Color.WHITE)
        fade.addView(container, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        // Calls super directly because the overridden setContentView would put the fade into its
        // own container.
        super.setContentView(fade)
        // Match parent in both directions so that the fade covers the whole window.
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.MATCH_PARENT
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setOnDismissListener {
            dismissing = false
            if (notifyOnDismiss) {
                notifyVisibilityChanged(false)
            }
        }
    }

    /** The content goes into the container inside the fade; the popup's own view stays the fade. */
    override fun setContentView(contentView: View?) {
        // If this runs before the field is assigned, as it can during superclass construction, the
        // view goes to the platform unchanged.
        @Suppress("SENSELESS_COMPARISON")
        if (container == null) {
            super.setContentView(contentView)
            return
        }
        // Only one content view is held: any earlier one is removed first, and a null content
        // leaves the container empty.
        container.removeAllViews()
        contentView?.let { container.addView(it) }
    }

    fun setAnchorView(anchorView: View) {
        this.anchorView = anchorView
    }

    fun getAnchorView(): View? = anchorView

    fun setGravity(gravity: Int) {
        this.gravity = gravity
    }

    fun setBottomBar(bottomBar: View) {
        this.bottomBar = bottomBar
    }

    fun getPopupRootView(): View = fade

    /** Shown over the anchor's window, the content placed above the anchor. */
    override fun showAtLocation(parent: View, gravity: Int, x: Int, y: Int) {
        // Without an anchor, the parent passed in is the view the window is shown over.
        val anchor = anchorView ?: parent
        super.showAtLocation(anchor, gravity, x, y)
        // Placement runs only when an anchor was set, and it is not animated on this first
        // placement.
        anchorView?.let { updateLocation(Rect().also { r -> it.getGlobalVisibleRect(r) }, false) }
    }

    /** Puts the content above `anchorRect`, at its side given by the gravity. */
    fun updateLocation(anchorRect: Rect, animate: Boolean) {
        val params = container.layoutParams as FrameLayout.LayoutParams
        val bottomBarHeight = bottomBar?.height ?: 0
        // Vertical gravity is forced to bottom and only the horizontal part of the chosen gravity
        // is kept; for example, Gravity.END masked with HORIZONTAL_GRAVITY_MASK becomes RIGHT.
        params.gravity = Gravity.BOTTOM or (gravity and Gravity.HORIZONTAL_GRAVITY_MASK)
        // The margin is the distance from the anchor's top down to the fade's bottom, so the
        // container's bottom edge sits on the anchor, and it is never less than the bottom bar's
        // height. For example, with the fade 1000 px tall, the anchor's top at 700 and a 120 px
        // bar, the margin is max(300, 120) = 300.
        params.bottomMargin = maxOf(fade.height - anchorRect.top, bottomBarHeight)
        // Reassigning the params requests a new layout with the changed gravity and margin.
        container.layoutParams = params
        if (animate) {
            // When animating, the container restarts from fully transparent and fades in.
            container.alpha = 0f
            container.animate().alpha(1f).start()
        }
    }

    fun onShowing(notifyListeners: Boolean) {
        dismissing = false
        if (notifyListeners) {
            notifyVisibilityChanged(true)
        }
    }

    fun isDismissing(): Boolean = dismissing

    fun onDismissing(notifyListeners: Boolean) {
        // Marks the close as pending; the dismiss listener set in init later consumes both this
        // flag and the notify choice.
        dismissing = true
        notifyOnDismiss = notifyListeners
    }

    open fun notifyVisibilityChanged(isShowing: Boolean) {}

    open fun onFadeClicked() {}

    fun getDimen(@DimenRes id: Int): Int = context.resources.getDimensionPixelSize(id)

    fun getColor(@ColorRes id: Int): Int = ContextCompat.getColor(context, id)

    private companion object {
        // Black at alpha 0x66 out of 0xFF, which is about 40 percent opacity.
        val FADE_COLOR = Color.argb(0x66, 0, 0, 0)
    }
}
