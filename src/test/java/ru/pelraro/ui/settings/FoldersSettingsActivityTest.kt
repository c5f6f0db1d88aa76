/*
 * Starts the folders settings screen with a login extra and recreates it. It then checks that
 * exactly one settings fragment, holding that login, is attached and that the view event was
 * tracked once per creation. Last, it checks that a snackbar shown through the activity lands on
 * the content root.
 */
package ru.pelraro.ui.settings

import android.content.Intent
import android.os.Looper
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import com.google.android.material.R as MaterialR
import com.my.tracker.MyTracker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import ru.pelraro.ui.fragments.mailbox.FoldersSettingsFragment
import ru.pelraro.ui.fragments.mailbox.SnackbarParams

@RunWith(RobolectricTestRunner::class)
class FoldersSettingsActivityTest {

    @Test
    fun addsTheAccountsFragmentOnceAndShowsSnackbarsOnTheContentRoot() {
        // Baseline of the tracker's event log, which may hold events from earlier tests; only
        // events after it are counted.
        val events = MyTracker.getEvents().size
        val intent = Intent(RuntimeEnvironment.getApplication(), FoldersSettingsActivity::class.java)
            .putExtra("account_login", "user@mail.example")
        val controller = Robolectric.buildActivity(FoldersSettingsActivity::class.java, intent).setup()
        controller.recreate()
        val activity = controller.get()

        val fragment = activity.supportFragmentManager.fragments.single() as FoldersSettingsFragment
        assertEquals("user@mail.example", fragment.login)
        // Two views, one for the first creation and one for the recreation, while single() above
        // proves the fragment was not added twice.
        assertEquals(2, MyTracker.getEvents().drop(events).count { it.name == "settingsFoldersView" })

        activity.show(SnackbarParams().setText("saved"))
        // Idles the main looper so the snackbar's posted show has run.
        shadowOf(Looper.getMainLooper()).idle()
        val content = activity.findViewById<android.view.ViewGroup>(android.R.id.content)!!
        // The snackbar is expected as the content root's last child.
        val bar = content.getChildAt(content.childCount - 1)
        assertSame(content, bar.parent)
        assertEquals("saved", bar.findViewById<TextView>(MaterialR.id.snackbar_text)!!.text.toString())
    }
}
