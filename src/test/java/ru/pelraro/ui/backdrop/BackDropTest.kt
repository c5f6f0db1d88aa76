/*
 * Checks the main screen's front sheet, a bottom sheet on front_layout. Expanded, it fades the
 * toolbar and search bar to transparent and is tagged visible; collapsed, it brings them back to
 * opaque and is tagged hidden. Its expanded state must also survive recreating the activity. fill
 * gives the list rows and lets layout run, and settle sets the sheet's state and runs the looper
 * until it has settled.
 */
package ru.pelraro.ui.backdrop

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.my.mail.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import ru.pelraro.ui.BackDropDelegateResolver
import ru.pelraro.ui.SlideStackActivity
import ru.pelraro.util.TagsInjector
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class BackDropTest {

    private fun fill(activity: SlideStackActivity) {
        // Sixty rows of 120 px give the list 7200 px of content.
        activity.findViewById<RecyclerView>(R.id.recycler_view).adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount() = 60
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
                TextView(parent.context).apply { layoutParams = ViewGroup.LayoutParams(-1, 120) }) {}
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                (holder.itemView as TextView).text = "mail $position"
            }
        }
        // Advances the main looper by one second of clock time so layout and posted work run.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
    }

    private fun settle(activity: SlideStackActivity, state: Int) {
        BottomSheetBehavior.from(activity.findViewById<View>(R.id.front_layout)).state = state
        // Five one-second steps let the behaviour's state change and its callbacks finish before
        // anything is read.
        repeat(5) { ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS) }
    }

    @Test
    fun theFrontSheetOpensOverTheToolbarClosesAndKeepsItsStateOnRecreation() {
        val controller = Robolectric.buildActivity(SlideStackActivity::class.java).setup()
        var activity = controller.get()
        fill(activity)
        // Before any change, the sheet is tagged hidden.
        assertEquals(TagsInjector.TAG_HIDDEN, activity.findViewById<View>(R.id.front_layout).tag)

        settle(activity, BottomSheetBehavior.STATE_EXPANDED)
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, BottomSheetBehavior.from(activity.findViewById<View>(R.id.front_layout)).state)
        // Alpha values are compared within 0.01.
        assertEquals(0f, activity.findViewById<View>(R.id.toolbar).alpha, 0.01f)
        assertEquals(0f, activity.findViewById<View>(R.id.search_container).alpha, 0.01f)
        assertEquals(TagsInjector.TAG_VISIBLE, activity.findViewById<View>(R.id.front_layout).tag)

        controller.recreate()
        activity = controller.get()
        // Straight after recreation, before the list has rows, the delegate already holds the
        // expanded state.
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, (activity as BackDropDelegateResolver).backDropDelegate.backdropState)
        // the list shows its rows after the screen is laid out: then the sheet and toolbar are as recorded
        fill(activity)
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, BottomSheetBehavior.from(activity.findViewById<View>(R.id.front_layout)).state)
        assertEquals(0f, activity.findViewById<View>(R.id.toolbar).alpha, 0.01f)

        // Collapsing brings both bars back to full opacity and tags the sheet hidden again.
        settle(activity, BottomSheetBehavior.STATE_COLLAPSED)
        assertEquals(1f, activity.findViewById<View>(R.id.toolbar).alpha, 0.01f)
        assertEquals(1f, activity.findViewById<View>(R.id.search_container).alpha, 0.01f)
        assertEquals(TagsInjector.TAG_HIDDEN, activity.findViewById<View>(R.id.front_layout).tag)
        controller.pause().stop().destroy()
    }
}
