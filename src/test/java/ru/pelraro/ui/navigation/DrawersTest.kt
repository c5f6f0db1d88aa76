package ru.pelraro.ui.navigation

import android.widget.ImageButton
import androidx.appcompat.widget.Toolbar
import androidx.core.view.children
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.my.mail.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import ru.pelraro.ui.SlideStackActivity
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class DrawersTest {

    @Test
    fun theToolbarButtonShowsTheFoldersDrawerCollapsedAndBackHidesIt() {
        val activity = Robolectric.buildActivity(SlideStackActivity::class.java).setup().get()
        val drawers = NavigationDrawerDelegate(activity)
        activity.findViewById<Toolbar>(R.id.toolbar).children.first { it is ImageButton }.performClick()
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, drawers.findFoldersDrawer()!!.getSheetState())
        assertFalse(drawers.hasAccountDrawer())

        activity.onBackPressedDispatcher.onBackPressed()
        repeat(5) { ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS) }
        assertFalse(drawers.hasFoldersDrawer())
    }
}
