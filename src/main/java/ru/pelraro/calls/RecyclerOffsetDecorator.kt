package ru.pelraro.calls

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Leaves [startOffset] before the first item and [endOffset] after the last one, along the list's
 * direction (vertical when [isVertical], else horizontal).
 */
class RecyclerOffsetDecorator(
    private val startOffset: Int,
    private val endOffset: Int,
    private val isVertical: Boolean
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val start = if (position == 0) startOffset else 0
        val end = if (position == state.itemCount - 1) endOffset else 0
        if (isVertical) outRect.set(0, start, 0, end) else outRect.set(start, 0, end, 0)
    }
}
