/*
 * Tints the navigation and overflow icons, where they exist, with one color, and sets the title's
 * font by finding the child TextView whose text equals the toolbar's title.
 */
package ru.pelraro.ui

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.util.AttributeSet
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import ru.pelraro.ui.fragments.view.toolbar.base.ToolbarWithTitleView

/** The app's toolbar: its title font and icon colors can be set. */
class CustomToolbar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
        Toolbar(context, attrs), ToolbarWithTitleView {

    override fun setIconTint(color: Int) {
        navigationIcon?.setTintList(ColorStateList.valueOf(color))
        overflowIcon?.setTintList(ColorStateList.valueOf(color))
    }

    override fun setIconColor(color: Int) {
        navigationIcon?.setTint(color)
        overflowIcon?.setTint(color)
    }

    override fun setTitleTypeface(typeface: Typeface?) {
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            // Any child TextView that shows the same text as the title also gets the typeface.
            if (child is TextView && child.text == title) {
                child.typeface = typeface
            }
        }
    }
}
