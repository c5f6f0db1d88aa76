/*
 * Fills a centred circle in the strategy's color at a fixed translucency. setTriggered(true)
 * animates the whole view's alpha after the strategy's delay. Every call first cancels any running
 * animation.
 */
package ru.pelraro.ui.fragments.tutorial.pulsarView

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.view.View

/**
 * A circle drawn over a control to draw the eye to it; once triggered it pulses (grows and shrinks) twice per
 * strategy duration.
 */
class PulsarCircleView(context: Context) : View(context) {

    class PulsarStrategy(val color: Int, val duration: Long, val border: Int, val delay: Long)

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var strategy: PulsarStrategy? = null
    private var animator: ObjectAnimator? = null

    fun setPulsarStrategy(strategy: PulsarStrategy) {
        this.strategy = strategy
        paint.color = strategy.color
        // Alpha is set after the color because setting the color also sets alpha; 0x60 is 96 of
        // 255.
        paint.alpha = 0x60
        invalidate()
    }

    fun setTriggered(triggered: Boolean) {
        animator?.cancel()
        animator = null
        val strategy = strategy ?: return
        // A duration of 0, as PulsarFullType gives, leaves the circle static.
        if (triggered && strategy.duration > 0) {
            animator = ObjectAnimator.ofFloat(this, "alpha", 1f, 0.3f).apply {
                duration = strategy.duration
                startDelay = strategy.delay
                // Three reversed repeats give four passes: 1 to 0.3, back, and again. At 500 ms
                // that is 2000 ms after the delay.
                repeatCount = 3
                repeatMode = ValueAnimator.REVERSE
                start()
            }
        }
    }

    override fun onDraw(canvas: Canvas) {
        // The radius is half the shorter side minus the border, so a 100 by 80 view with border 10
        // gives 30.
        val radius = minOf(width, height) / 2f - (strategy?.border ?: 0)
        if (radius > 0) canvas.drawCircle(width / 2f, height / 2f, radius, paint)
    }
}
