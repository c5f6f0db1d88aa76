/*
 * Shows an image that can crossfade from its current picture to a new one. Two full-size
 * TopCropImageViews are stacked. crossfadeTo moves the current drawable into the upper previous
 * view and puts the new one into the lower main view. It can then run two animators that fade the
 * main view in and the previous view out.
 */
package ru.pelraro.logic.design.theme

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.animation.AccelerateInterpolator
import android.widget.FrameLayout

import com.my.mail.R

class ThemeImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private lateinit var mainImageView: TopCropImageView
    private lateinit var previousImageView: TopCropImageView

    /**
     * Fades the main view in over 500 ms, faster than the 700 ms fade-out, so the new image is
     * fully opaque before the old one has gone.
     */
    private val fadeInAnimator: ValueAnimator = ValueAnimator.ofFloat(0f, 1.0f).apply {
        interpolator = AccelerateInterpolator()
        duration = 500L
        addUpdateListener { animation -> mainImageView.alpha = animation.animatedValue as Float }
    }

    private val fadeOutAnimator: ValueAnimator = ValueAnimator.ofFloat(1f, 0.0f).apply {
        interpolator = AccelerateInterpolator()
        duration = 700L
        addUpdateListener { animation ->
            previousImageView.alpha = animation.animatedValue as Float }
    }

    init {
        mainImageView = TopCropImageView(context, attrs, defStyleAttr)
        mainImageView.id = R.id.main_image
        mainImageView.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT)
        previousImageView = TopCropImageView(context, attrs, defStyleAttr)
        previousImageView.id = R.id.previous_image
        previousImageView.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT)
        // Because the previous view is added after the main view, it is drawn on top and covers
        // the new image until its fade-out ends.
        addView(mainImageView)
        addView(previousImageView)
    }

    fun crossfadeTo(drawable: Drawable?, animated: Boolean) {
        // Running fades are stopped first so that their update listeners cannot overwrite the
        // alphas set just below.
        cancelAnimations()
        previousImageView.setImageDrawable(mainImageView.drawable)
        // Without animation, the previous view is hidden at once and the main view is shown fully.
        previousImageView.alpha = if(animated) 1f else 0f
        mainImageView.alpha = if (animated) 0f else 1f
        mainImageView.setImageDrawable(drawable)
        if (animated) {
            fadeOutAnimator.start()
            fadeInAnimator.start()
        }
    }

    fun cancelAnimations() {
        fadeOutAnimator.cancel()
        fadeInAnimator.cancel()
    }
}
