package ru.pelraro.calls.ui.animation

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior

/**
 * A bottom sheet that can stop at an anchor above its expanded position: while the anchor is enabled
 * the expanded state (3) opens the sheet down to [anchorOffset] instead of [expandedOffset]. Its
 * callbacks get the state the sheet comes from as well as the new one.
 */
class AnchorBottomSheetBehavior<V : View> : BottomSheetBehavior<V> {

    constructor() : super()
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    private var plainExpandedOffset = 0

    var anchorOffset = 0
        set(value) {
            field = value
            applyExpandedOffset()
        }

    var isAnchorEnabled = false
        set(value) {
            field = value
            applyExpandedOffset()
        }

    override fun setExpandedOffset(offset: Int) {
        plainExpandedOffset = offset
        applyExpandedOffset()
    }

    override fun getExpandedOffset(): Int = if (isAnchorEnabled) anchorOffset else plainExpandedOffset

    private fun applyExpandedOffset() {
        super.setExpandedOffset(if (isAnchorEnabled) anchorOffset else plainExpandedOffset)
    }

    fun addBottomSheetCallback(callback: BottomSheetCallback) {
        addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            private var oldState = state

            override fun onStateChanged(bottomSheet: View, newState: Int) {
                callback.onStateChanged(bottomSheet, oldState, newState)
                oldState = newState
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) = callback.onSlide(bottomSheet, slideOffset)
        })
    }

    abstract class BottomSheetCallback {
        abstract fun onStateChanged(bottomSheet: View, oldState: Int, newState: Int)
        abstract fun onSlide(bottomSheet: View, slideOffset: Float)
    }

    companion object {
        /** The behavior that the view's CoordinatorLayout parameters name. */
        @Suppress("UNCHECKED_CAST")
        fun <V : View> from(view: V): AnchorBottomSheetBehavior<V> =
            (view.layoutParams as CoordinatorLayout.LayoutParams).behavior as? AnchorBottomSheetBehavior<V>
                ?: throw IllegalArgumentException("The view is not associated with AnchorBottomSheetBehavior")
    }
}
