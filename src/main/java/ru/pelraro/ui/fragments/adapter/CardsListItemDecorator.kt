package ru.pelraro.ui.fragments.adapter

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import ru.pelraro.ui.fragments.CardOnScreenListener

/**
 * Tells its listener of each card (by the adapter's item id) the first time the list lays it out on screen.
 */
class CardsListItemDecorator : RecyclerView.ItemDecoration() {

    private var listener: CardOnScreenListener? = null
    private val shown = HashSet<Long>()

    fun setOnScreenListener(listener: CardOnScreenListener) {
        this.listener = listener
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val adapter = parent.adapter ?: return
        if (position != RecyclerView.NO_POSITION && shown.add(adapter.getItemId(position))) {
            listener?.onCardOnScreen(adapter.getItemId(position))
        }
    }

    fun release(recyclerView: RecyclerView) {
        recyclerView.removeItemDecoration(this)
        listener = null
        shown.clear()
    }
}
