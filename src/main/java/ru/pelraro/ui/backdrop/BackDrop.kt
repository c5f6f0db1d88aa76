package ru.pelraro.ui.backdrop

import android.content.res.Resources
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior

/**
 * The front sheet ([FrontLayout], driven by its [BackDropBehavior]) over the back layer
 * ([BackLayout]) in a coordinator. The sheet rests [offset] pixels below the top, under the
 * toolbar layout, and expands over it; the list in the sheet is set once its view exists.
 */
class BackDrop(
        private val coordinator: CoordinatorLayout,
        private val frontLayout: FrontLayout,
        private val backLayout: BackLayout,
        @Suppress("unused") private val resources: Resources,
        private val toolbarLayout: View,
        private val offset: Int,
        private val bottomBarHeight: Int,
        private val radius: Float,
        private val toolbar: Toolbar?,
        private val fadeDelegate: FadeBackDropDelegate
) {
    private val behavior = BottomSheetBehavior.from(frontLayout) as BackDropBehavior
    private var recyclerView: RecyclerView? = null

    val state: Int
        get() = behavior.state

    fun setState(state: Int) {
        behavior.state = state
    }

    fun setRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
    }

    /** Hands the views to the behavior once the list exists. */
    fun onViewCreated() {
        behavior.setViews(this, backLayout, frontLayout, radius, toolbarLayout, offset, bottomBarHeight,
                toolbar, fadeDelegate, recyclerView)
    }

    fun setStateListener(listener: BackDropStateListener?) {
        behavior.setStateListener(listener)
    }

    fun getContainerHeight(): Int = coordinator.height

    fun getItemCount(): Int = recyclerView?.adapter?.itemCount ?: 0
}
