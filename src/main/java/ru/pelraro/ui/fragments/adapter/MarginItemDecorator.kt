/*
 * Adds outer margins to a RecyclerView list: left and top offsets for the item at adapter position
 * 0, and right and bottom offsets for the last item. Each is applied only if the Builder enabled
 * it. The Builder is an immutable data class whose with-methods return copies, resolving dimension
 * resources to pixel offsets through its context. A list with a single item gets all four margins.
 */
package ru.pelraro.ui.fragments.adapter

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.annotation.DimenRes
import androidx.recyclerview.widget.RecyclerView

class MarginItemDecorator(
    private val builder: Builder
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        // The base call zeroes outRect, so middle items get no offsets.
        super.getItemOffsets(outRect, view, parent, state)
        val holder: RecyclerView.ViewHolder = parent.getChildViewHolder(view)
        // Uses the adapter position rather than the layout position, so the first and last items
        // are judged against the adapter's data.
        val position: Int = holder.adapterPosition;
        if (isFirstItem(position) && builder.needMarginForFirst) {
            outRect.left = builder.marginLeft
            outRect.top = builder.marginTop
        }
        if (isLastItem(parent, position) && builder.needMarginForLast) {
            outRect.right = builder.marginRight
            outRect.bottom = builder.marginBottom
        }
    }

    private fun isLastItem(
        parent: RecyclerView,
        position: Int
    ) = parent.adapter?.let { it.itemCount - 1 == position } ?: false

    private fun isFirstItem(position: Int) = position == 0

    /**
     * marginLeft has no with-method, so it can be set only through the constructor or copy; every
     * margin defaults to 0 and both flags to false.
     */
    data class Builder(
        private val context: Context,
        val needMarginForFirst: Boolean = false,
        val needMarginForLast: Boolean = false,
        val marginLeft: Int = 0,
        val marginRight: Int = 0,
        val marginTop: Int = 0,
        val marginBottom: Int = 0
    ) {

        companion object {
            @JvmStatic
            fun of(context: Context):
                    Builder = Builder(context)
        }

        fun withMarginForFirst(): Builder = copy(needMarginForFirst = true)
        fun withMarginForLast(): Builder = copy(needMarginForLast = true)
        /**
         * getDimensionPixelOffset truncates the dimension to whole pixels.
         */
        fun withMarginRight(@DimenRes marginRightResource: Int): Builder =
            copy(marginRight = context.resources.getDimensionPixelOffset(marginRightResource))

        fun withMarginTop(@DimenRes marginTopResource: Int): Builder =
            copy(marginTop = context.resources.getDimensionPixelOffset(marginTopResource))

        fun withMarginBottom(@DimenRes marginBottomResource: Int): Builder =
            copy(marginBottom = context.resources.getDimensionPixelOffset(marginBottomResource))

        /**
         * The decorator keeps this Builder, so later copies made from it do not change an existing
         * decorator.
         */
        fun build() = MarginItemDecorator(this)

    }
}
