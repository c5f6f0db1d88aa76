/*
 * Base FrameLayout for collapsible plates. Subclasses supply the content container, arrow,
 * optional close button and the expand and collapse behaviour. The base class provides text
 * shortening and an arrow rotation animation that shares one FastOutSlowIn interpolator.
 */
package ru.pelraro.ui.fragments.mailbox.plates

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.interpolator.view.animation.FastOutSlowInInterpolator

abstract class AbstractPlate(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : FrameLayout(context, attrs, defStyleAttr) {

    abstract val contentContainer: ViewGroup
    abstract val arrowView: View
    abstract val closeButton: View?
    protected val interpolator = FastOutSlowInInterpolator()
    abstract val isExpanded: Boolean

    abstract fun collapse()
    abstract fun expand()

    // Cuts the amount to 10 characters and appends an ellipsis when it is longer
    protected fun shorten(amount: String): String {
        // For example, an 11-character "12345678901" becomes "1234567890…". A string of exactly 10
        // characters comes back unchanged.
        return if (amount.length > 10) {
            amount.substring(0, 10) + "…"
        } else {
            amount
        }
    }

    /**
     * Rotation is relative, so animateArrow(180f) called twice returns the arrow to where it
     * started. The optional callback runs when the 200 ms animation ends. The listener is set on
     * the view's shared ViewPropertyAnimator, so it replaces any listener set before it.
     */
    protected fun animateArrow(degrees: Float, function: (() -> Unit)? = null) {
        arrowView.animate()
                .rotationBy(degrees)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator?) {
                        function?.invoke()
                    }
                })
                .setInterpolator(interpolator)
                .duration = 200L
    }

    companion object {}

    enum class PlatePaymentStatus {
        DEFAULT,
        AWAITING,
        SUCCESS
    }
}
