/*
 * Keeps a view lifted clear of the bottom panel in a CoordinatorLayout by registering that panel
 * as a dependency and recomputing the view's vertical translation whenever the panel moves or
 * resizes.
 */
package ru.pelraro.calls.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import kotlin.math.min
import ru.pelraro.calls.R

class AvatarSpeakerBehavior(context: Context, attrs: AttributeSet) : CoordinatorLayout.Behavior<View>(context, attrs) {

    override fun layoutDependsOn(parent: CoordinatorLayout, child: View, dependency: View): Boolean {
        return super.layoutDependsOn(parent, child, dependency) || dependency.id == R.id.bottom_panel
    }

    override fun onDependentViewChanged(parent: CoordinatorLayout, child: View, dependency: View): Boolean {
        if (dependency.id == R.id.bottom_panel) {
            // Lift the child so that its bottom never goes below the top of the panel
            with(child) {
                // A view bottom of 900 with the panel top at 800 gives min(0, -100) = -100, which
                // lifts it 100px; with the panel top at 1000 the value is 100, clamped to 0, so
                // the view is never pushed down.
                translationY = min(0f, -(bottom - dependency.y))
            }
            return false
        }
        return super.onDependentViewChanged(parent, child, dependency)
    }
}
