package ru.pelraro.ui.backdrop

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * The backdrop's front sheet. Its drawing delegate draws the faded background and clips the
 * children to the rounded top corners; the sheet slides by the height of its fading band.
 */
class FrontLayout : FrameLayout {

    private var drawingDelegate: DrawingDelegate? = null
    private var fadeDelegate: FadeBackDropDelegate? = null

    @Suppress("unused")
    constructor(context: Context) : super(context)

    @Suppress("unused")
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    fun setDrawingDelegate(drawingDelegate: DrawingDelegate) {
        this.drawingDelegate = drawingDelegate
    }

    fun setFadeDelegate(fadeDelegate: FadeBackDropDelegate) {
        this.fadeDelegate = fadeDelegate
    }

    /** Shows or hides the fading band's background. */
    fun setFadeEnabled(enabled: Boolean) {
        fadeDelegate?.getBackgroundView()?.background?.alpha = if (enabled) 255 else 0
        invalidate()
    }

    fun getSlideRange(): Int = fadeDelegate?.getFadeOffset() ?: 0

    override fun dispatchDraw(canvas: Canvas) {
        val delegate = drawingDelegate
        if (delegate == null) {
            super.dispatchDraw(canvas)
            return
        }
        val count = canvas.save()
        delegate.draw(canvas)
        super.dispatchDraw(canvas)
        canvas.restoreToCount(count)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        drawingDelegate?.setFrontBounds(left, top, right, bottom)
    }
}
