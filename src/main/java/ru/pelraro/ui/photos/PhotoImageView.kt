package ru.pelraro.ui.photos

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/** The image viewer's picture, fitted into the page. */
class PhotoImageView(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs) {

    fun setDrawable(drawable: Drawable) = setImageDrawable(drawable)
}
