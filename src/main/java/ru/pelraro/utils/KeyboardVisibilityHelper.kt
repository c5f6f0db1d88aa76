package ru.pelraro.utils

import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver

/**
 * Tells a listener when the soft keyboard shows or hides over [root]: the keyboard counts as
 * shown while the visible part of the window is less than three quarters of the root's height.
 */
class KeyboardVisibilityHelper(private val root: View) : ViewTreeObserver.OnGlobalLayoutListener {

    interface KeyboardVisibilityListener {
        fun onKeyboardShown()
        fun onKeyboardHidden()
    }

    private var listener: KeyboardVisibilityListener? = null
    private var shown = false

    init {
        root.viewTreeObserver.addOnGlobalLayoutListener(this)
    }

    fun setListener(listener: KeyboardVisibilityListener?) {
        this.listener = listener
    }

    override fun onGlobalLayout() {
        val visible = Rect()
        root.getWindowVisibleDisplayFrame(visible)
        val nowShown = root.rootView.height > 0 && visible.height() < root.rootView.height * 3 / 4
        if (nowShown != shown) {
            shown = nowShown
            if (shown) listener?.onKeyboardShown() else listener?.onKeyboardHidden()
        }
    }
}
