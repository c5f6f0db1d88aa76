/*
 * Checks the contact export row of the application settings. One click on the CheckboxItem turns
 * the contacts backup on, ticks its switch, stores true under the row's key and reports an event.
 * A second click turns the backup off and clears the switch. Tracker events are counted from just
 * before the clicks, so only this test's events are compared.
 */
package ru.pelraro.ui.fragments.settings

import android.Manifest
import android.os.Looper
import android.preference.PreferenceManager
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.Fragment
import com.my.mail.R
import com.my.tracker.MyTracker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.pelraro.addressbook.backup.ContactsBackupPrefsImpl
import ru.pelraro.settings.items.SettingsItems
import ru.pelraro.ui.fragments.settings.application.contact_export.ContactExportInteractorFactory

@RunWith(RobolectricTestRunner::class)
class ContactExportTest {

    @Test
    fun switchTurnsTheBackupOnAndOffAndShowsIt() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // READ_CONTACTS is granted before any click; the assertions expect the first click to
        // enable the backup straight away.
        shadowOf(activity.application).grantPermissions(Manifest.permission.READ_CONTACTS)
        // commitNow attaches the fragment at once, before the row and its interactor factory are
        // built on it.
        val fragment = Fragment().also { activity.supportFragmentManager.beginTransaction().add(it, "f").commitNow() }
        val row = SettingsItems.CheckboxItem(fragment, "key_pref_contact_export", ContactExportInteractorFactory(fragment),
            R.string.prefs_contact_export)
        val switch = row.findViewById<SwitchCompat>(R.id.settings_item_switch)!!
        val backup = ContactsBackupPrefsImpl(activity)
        val events = MyTracker.getEvents().size

        row.performClick()
        // Idling the main looper runs the work the click posted, before the state is checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(backup.isEnabled)
        assertTrue(switch.isChecked)
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("key_pref_contact_export", false))

        row.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(backup.isEnabled)
        assertFalse(switch.isChecked)
        // Keeps only events after the baseline whose names start with the contact export prefix;
        // they must come in on-then-off order.
        assertEquals(listOf("onContactExportTurnedOn", "onContactExportTurnedOff"),
            MyTracker.getEvents().drop(events).map { it.name }.filter { it.startsWith("onContactExport") })
    }
}
