package ru.pelraro.logic.design.theme

import android.content.Context
import android.graphics.Matrix
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * Fills its bounds with the image scaled to cover them, keeping the image's top edge and
 * centring it horizontally; the overflow at the bottom and sides is cut off.
 */
class TopCropImageView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    AppCompatImageView(context, attrs, defStyleAttr) {

    init {
        scaleType = ScaleType.MATRIX
    }

    override fun setFrame(l: Int, t: Int, r: Int, b: Int): Boolean {
        val image = drawable
        if (image != null && image.intrinsicWidth > 0 && image.intrinsicHeight > 0) {
            val scale = maxOf((r - l).toFloat() / image.intrinsicWidth, (b - t).toFloat() / image.intrinsicHeight)
            imageMatrix = Matrix().apply {
                setScale(scale, scale)
                postTranslate(((r - l) - image.intrinsicWidth * scale) / 2, 0f)
            }
        }
        return super.setFrame(l, t, r, b)
    }
}
