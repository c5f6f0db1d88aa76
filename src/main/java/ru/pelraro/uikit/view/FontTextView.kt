package ru.pelraro.uikit.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** A text view in one of the app's fonts. */
open class FontTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
        AppCompatTextView(context, attrs) {

    companion object {
        @JvmStatic
        fun getFontFileName(font: Fonts): String = font.fileName
    }
}
