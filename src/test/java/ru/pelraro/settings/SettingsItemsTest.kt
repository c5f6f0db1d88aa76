/*
 * Settings rows built by MailAppSettingsItems and SettingsItems are checked against the default
 * SharedPreferences. A Host fragment owns a DialogProviderImpl and routes dialog results back into
 * it. Rows react both to clicks and to writes made elsewhere to their preference key. The tests
 * idle the main looper between each action and the check that follows. The first test covers a
 * switch row and a switch item's state callback. The second covers a list-choice dialog row and a
 * navigation row whose summary follows a boolean preference.
 */
package ru.pelraro.settings

import android.os.Bundle
import android.os.Looper
import android.preference.PreferenceManager
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import com.my.mail.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.pelraro.march.internal.navigation.Navigation
import ru.pelraro.settings.items.DialogProvider
import ru.pelraro.settings.items.DialogProviderImpl
import ru.pelraro.settings.items.SettingsItems

@RunWith(RobolectricTestRunner::class)
class SettingsItemsTest {

    class Host : Fragment(), DialogProvider.Listener {
        /**
         * Dialog results come back through onDialogResult to the same provider that opened the
         * dialog, so the row that asked receives the choice.
         */
        val dialogProvider = DialogProviderImpl(this)
        override fun onDialogResult(requestKey: DialogProvider.Key, data: Bundle) =
            dialogProvider.handleDialogResult(requestKey, data)
    }

    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    private val prefs = PreferenceManager.getDefaultSharedPreferences(activity)
    /**
     * Attached synchronously, so host's childFragmentManager and layoutInflater are usable as soon
     * as the fields are set.
     */
    private val host = Host().also { activity.supportFragmentManager.beginTransaction().add(it, "h").commitNow() }

    /**
     * The !! makes a missing view id fail the test at once.
     */
    private fun View.text(id: Int) = findViewById<TextView>(id)!!.text.toString()
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun switchTogglesItsPreferenceAndFollowsOutsideWrites() {
        // The default is false, so the unset key shows an unchecked switch and the first click
        // stores true.
        val row = MailAppSettingsItems.CheckboxPreference(host, "open_in_browser", R.string.settings_item_on, false)
        val switch = row.findViewById<SwitchCompat>(R.id.settings_item_switch)!!
        assertFalse(switch.isChecked)
        row.performClick()
        idle()
        assertTrue(prefs.getBoolean("open_in_browser", false))
        assertTrue(switch.isChecked)
        // commit() writes synchronously from outside the row. After idling, the switch follows the
        // new false value.
        prefs.edit().putBoolean("open_in_browser", false).commit()
        idle()
        assertFalse(switch.isChecked)

        val states = mutableListOf<String>()
        // The default is true, so one click stores false and hands the callback the string
        // "false".
        MailAppSettingsItems.createSwitchItem(host, "avatars", R.string.settings_item_on, null, true) { states += it }
            .performClick()
        assertEquals(listOf("false"), states)
        assertFalse(prefs.getBoolean("avatars", true))
    }

    @Test
    fun listChoiceIsStoredAndShownAndStatefulTextFollowsItsPreference() {
        val row = MailAppSettingsItems.DialogPreference(host.dialogProvider, host, R.string.settings_item_on,
            R.array.prefs_precache_attach_values, R.array.prefs_precache_attach_labels, "prefs_key_prefetch_attach", "WIFI")
        idle()
        val labels = activity.resources.getStringArray(R.array.prefs_precache_attach_labels)
        val values = activity.resources.getStringArray(R.array.prefs_precache_attach_values)
        assertEquals(labels[values.indexOf("WIFI")], row.text(R.id.settings_item_summary))
        row.performClick()
        idle()
        // single() also asserts that the click opened exactly one child fragment, the dialog.
        val dialog = (host.childFragmentManager.fragments.single() as DialogFragment).dialog as AlertDialog
        // Choosing item 0 stores values[0] and turns the summary into labels[0].
        shadowOf(dialog.listView).performItemClick(0)
        idle()
        assertEquals(values[0], prefs.getString("prefs_key_prefetch_attach", null))
        assertEquals(labels[0], row.text(R.id.settings_item_summary))

        var opened = 0
        val keyed = SettingsItems.KeyedNavigationItem(host.layoutInflater, object : Navigation {
            override fun navigate() { opened++ }
        }, host, R.string.settings_item_on, "push")
        idle()
        // With "push" unset the summary reads the on string, so a missing key counts as on.
        assertEquals(activity.getString(R.string.settings_item_on), keyed.text(R.id.settings_item_summary))
        prefs.edit().putBoolean("push", false).commit()
        idle()
        assertEquals(activity.getString(R.string.settings_item_off), keyed.text(R.id.settings_item_summary))
        keyed.performClick()
        // A click calls the given Navigation exactly once.
        assertEquals(1, opened)
    }
}
