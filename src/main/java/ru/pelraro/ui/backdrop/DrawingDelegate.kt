package ru.pelraro.ui.backdrop

import android.graphics.Canvas

/**
 * Draws for the backdrop's layouts: each layout reports its bounds, the front layout has its
 * background drawn (and its children clipped) by [draw], the back layout gets [drawOverlay].
 */
interface DrawingDelegate {
    fun setFrontBounds(left: Int, top: Int, right: Int, bottom: Int)
    fun setBackBounds(left: Int, top: Int, right: Int, bottom: Int)
    fun draw(canvas: Canvas)
    fun drawOverlay(canvas: Canvas)
}
