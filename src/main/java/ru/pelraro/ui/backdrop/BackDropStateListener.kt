package ru.pelraro.ui.backdrop

import android.view.View

/**
 * Told by the backdrop how its front sheet moves: each slide, each settled state, and when the
 * sheet crosses half of its slide range upward (expanded) or downward (collapsed).
 */
interface BackDropStateListener {
    fun onBackDropCollapsed()
    fun onBackDropExpanded()
    fun onBackDropStateChanged(bottomSheet: View, newState: Int)
    fun onBackDropSlide(offset: Float)
}
