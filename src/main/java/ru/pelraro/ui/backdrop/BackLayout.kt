/*
 * Back layer of the backdrop, which hands its layout bounds to a DrawingDelegate and lets it draw
 * an overlay after its children.
 */
package ru.pelraro.ui.backdrop

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.widget.FrameLayout

class BackLayout : FrameLayout {

    private var drawingDelegate: DrawingDelegate? = null

    @Suppress("unused")
    constructor(context: Context) : super(context) {
        // Clearing the will-not-draw flag makes the view run its own drawing instead of skipping
        // it.
        setWillNotDraw(false)
    }

    @Suppress("unused")
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setWillNotDraw(false)
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        // The delegate must be set before the first draw and layout, since both dereference it
        // with !!.
        drawingDelegate!!.drawOverlay(canvas)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        drawingDelegate!!.setBackBounds(left, top, right, bottom)
    }

    fun setDrawingDelegate(drawingDelegate: DrawingDelegate) {
        this.drawingDelegate = drawingDelegate
    }


}
