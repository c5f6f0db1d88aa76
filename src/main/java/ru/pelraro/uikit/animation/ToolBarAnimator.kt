/*
 * Hides and shows the toolbar only by translating it; its visibility flag is never changed.
 */
package ru.pelraro.uikit.animation

import android.view.View

/**
 * Slides the toolbar out above the top edge and back.
 */
class ToolBarAnimator(private val toolbar: View) {

    fun showToolBar(show: Boolean, animate: Boolean) {
        // Hidden means shifted up by the current height: a 56 px toolbar moves to -56. A toolbar
        // that has not been laid out has height 0 and stays put.
        val target = if (show) 0f else -toolbar.height.toFloat()
        // Cancels any running slide so it cannot finish later and override the new position.
        toolbar.animate().cancel()
        if (animate) {
            toolbar.animate().translationY(target).setDuration(DURATION_MS).start()
        } else {
            toolbar.translationY = target
        }
    }

    companion object {
        private const val DURATION_MS = 200L
    }
}
