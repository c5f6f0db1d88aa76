package ru.pelraro.ui.fragments.mailbox.plates

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.ViewGroup
import com.my.mail.R
import ru.pelraro.uikit.view.FontTextView

/**
 * A plate whose content drops down: collapsed, the content container is [collapsedHeight] tall and its texts keep to
 * one line; expanded, it wraps its content and the arrow turns over.
 */
abstract class DropDownPlate(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : AbstractPlate(context, attrs, defStyleAttr) {

    val collapsedHeight: Int = resources.getDimensionPixelSize(R.dimen.mail_view_plate_collapsed_height)

    abstract fun getTextViews(): Array<FontTextView>

    override fun expand() {
        setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT, Int.MAX_VALUE)
        animateArrow(-180f)
    }

    override fun collapse() {
        setContentHeight(collapsedHeight, 1)
        animateArrow(180f)
    }

    private fun setContentHeight(height: Int, maxLines: Int) {
        getTextViews().forEach {
            it.maxLines = maxLines
            it.ellipsize = if (maxLines == 1) TextUtils.TruncateAt.END else null
        }
        contentContainer.layoutParams.height = height
        contentContainer.requestLayout()
    }
}
