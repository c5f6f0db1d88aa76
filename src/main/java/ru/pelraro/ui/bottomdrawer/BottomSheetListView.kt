/*
 * Keeps scrolling inside the list while it is away from its top: each intercepted or handled touch
 * then asks the parent not to intercept, so the gesture scrolls the list rather than dragging the
 * sheet.
 */
package ru.pelraro.ui.bottomdrawer

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.AbsListView
import android.widget.ListView

class BottomSheetListView : ListView {
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (isScrollable(this)) {
            parent.requestDisallowInterceptTouchEvent(true)
        }
        return super.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        if (isScrollable(this)) {
            parent.requestDisallowInterceptTouchEvent(true)
        }
        return super.onTouchEvent(ev)
    }

    /**
     * An empty list gives false. lastItemInvisible requires notAtTop, so the result equals
     * notAtTop, which is true unless position 0 is visible with its top at 0.
     */
    private fun isScrollable(view: AbsListView?): Boolean = if (view != null && view.childCount > 0) {
        val notAtTop = !(view.firstVisiblePosition == 0 && view.getChildAt(0).top == 0)
        val lastItemInvisible =
            notAtTop && view.lastVisiblePosition == view.childCount
        notAtTop || lastItemInvisible
    } else false
}
