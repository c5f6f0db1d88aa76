package ru.pelraro.ui.navigation

import android.accounts.Account
import android.accounts.AccountManager
import android.widget.ImageButton
import android.widget.ListView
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.pelraro.data.entities.MailBoxFolder
import ru.pelraro.logic.content.impl.CommonDataManager
import org.robolectric.shadows.ShadowLooper
import ru.pelraro.ui.SlideStackActivity
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class DrawersTest {

    @Test
    fun theToolbarButtonShowsTheFoldersDrawerWithTheStoredFoldersAndBackHidesIt() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(AccountManager.get(app)).addAccount(Account("a@my.com", "com.my.mail"))
        CommonDataManager.from(app).run {
            updateFolder(MailBoxFolder(0, "a@my.com", "Inbox").apply { unreadCount = 2 })
            updateFolder(MailBoxFolder(950, "a@my.com", "Sent"))
        }
        val activity = Robolectric.buildActivity(SlideStackActivity::class.java).setup().get()
        val drawers = NavigationDrawerDelegate(activity)
        activity.findViewById<Toolbar>(R.id.toolbar).children.first { it is ImageButton }.performClick()
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, drawers.findFoldersDrawer()!!.getSheetState())
        assertFalse(drawers.hasAccountDrawer())
        val list = drawers.findFoldersDrawer()!!.requireView().findViewById<ListView>(R.id.folders_list)
        assertEquals(listOf("Inbox (2)", "Sent"), (0 until list.count).map { list.getItemAtPosition(it) })
        list.performItemClick(null, 1, 0)
        assertEquals(1, list.checkedItemPosition)

        activity.onBackPressedDispatcher.onBackPressed()
        repeat(5) { ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS) }
        assertFalse(drawers.hasFoldersDrawer())
    }
}
