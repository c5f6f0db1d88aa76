/*
 * Draws a drawer handle as three dots joined by two strokes. It lies flat when progress is 0 and
 * bends into a chevron as progress grows. The owner pushes progress through setProgress, which
 * redraws only when the value changes, and onDraw derives every point from the view size and that
 * one value. Progress survives recreation inside a private saved-state parcel that stores the
 * superclass state followed by one float.
 */
package ru.pelraro.ui.bottomdrawer

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.view.View

import androidx.core.content.ContextCompat

import com.my.mail.R

class HandleView : View {

    private val paint = Paint()
    /**
     * Initialized before the constructor body runs, so it is ready when the body copies it into
     * the paint's stroke width.
     */
    private val handleThickness: Float =
            resources.getDimensionPixelSize(R.dimen.bottom_sheet_handle_thickness).toFloat()

    private var progress = 0f

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        paint.color = ContextCompat.getColor(context, R.color.bg_secondary_non_transparent)
        paint.strokeWidth = handleThickness
        paint.flags = Paint.ANTI_ALIAS_FLAG
    }

    override fun onDraw(canvas: Canvas) {
        // Three rounded points joined by two lines; progress moves the ends and the middle apart vertically
        val halfStroke = handleThickness / 2
        val startX = halfStroke
        val centerX = (width / 2).toFloat()
        val stopX = width - halfStroke

        val centerY = (height / 2).toFloat()

        // Example: height 20 and thickness 4 give centerY 10 and halfStroke 2. At progress 1 the
        // ends rise to y 2 and the middle drops to y 18, and at 0.5 they reach 6 and 14, so the
        // round caps stay inside the view.
        val startY = centerY - (centerY - halfStroke) * progress
        val centerRemainderY = centerY + (centerY - halfStroke) * progress

        canvas.drawCircle(startX, startY, halfStroke, paint)
        canvas.drawLine(startX, startY, centerX, centerRemainderY, paint)
        canvas.drawCircle(centerX, centerRemainderY, halfStroke, paint)
        canvas.drawLine(centerX, centerRemainderY, stopX, startY, paint)
        canvas.drawCircle(stopX, startY, halfStroke, paint)
    }

    fun setProgress(progress: Float) {
        // Equal values are skipped so that repeated calls with the same progress cause no redraw.
        if (progress != this.progress) {
            this.progress = progress
            invalidate()
        }
    }

    override fun onSaveInstanceState(): Parcelable? {
        // When the superclass returns no state, nothing is saved and the current progress is not
        // kept.
        super.onSaveInstanceState()?.let {
            val savedState = HandleViewSavedState(it)
            savedState.setProgress(progress)
            return savedState
        }
        return null
    }

    override fun onRestoreInstanceState(state: Parcelable) {
        val savedState = state as HandleViewSavedState
        progress = savedState.getProgress()
        super.onRestoreInstanceState(savedState.superState)
    }

    private class HandleViewSavedState : View.BaseSavedState {
        private var progress: Float = 0F

        fun getProgress(): Float = progress
        fun setProgress(progress: Float) {
            this.progress = progress
        }

        constructor(superState: Parcelable) : super(superState)
        private constructor(parcel: Parcel) : super(parcel) {
            progress = parcel.readFloat()
        }

        /**
         * Must write in the same order the parcel constructor reads: superclass state first, then
         * the progress float.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            super.writeToParcel(out, flags)
            out.writeFloat(progress)
        }

        override fun describeContents(): Int = 0

        companion object CREATOR : Parcelable.Creator<HandleViewSavedState> {
            override fun createFromParcel(parcel: Parcel): HandleViewSavedState =
                    HandleViewSavedState(parcel)

            override fun newArray(size: Int): Array<HandleViewSavedState?> {
                return arrayOfNulls(size)
            }
        }
    }
}
