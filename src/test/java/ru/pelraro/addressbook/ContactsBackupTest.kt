/*
 * Follows the contacts backup through its configuration and the contacts permission. A fake
 * contacts provider serves one contact, and the OMICRON configuration's contacts_export block is
 * fed straight into the configuration repository. The test then runs the permission presenter and
 * the app's SetUpContactsBackup and reads ContactsBackupPrefsImpl and the backup file. Backup
 * stays off while export is off, turns on with the configured period as its mode once export is on
 * and permission granted, and follows a new period at start. It is switched off, with the file
 * deleted, when export is disabled or permission is denied.
 */
package ru.pelraro.addressbook

import android.Manifest
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.database.MatrixCursor
import android.os.Looper
import android.provider.ContactsContract
import java.io.File
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.pelraro.MailApplication
import ru.pelraro.addressbook.backup.ContactsBackupPrefsImpl
import ru.pelraro.addressbook.backup.SystemContactsBackuperFactory
import ru.pelraro.config.ConfigurationRepository
import ru.pelraro.config.ConfigurationRepositoryImpl
import ru.pelraro.config.LoadConfigurationResult
import ru.pelraro.config.dto.ConfigurationType
import ru.pelraro.config.dto.DTORawConfiguration
import ru.pelraro.logic.addressbook.permission.ContactPermissionPresenterImpl
import ru.pelraro.setup.SetUpContactsBackup
import ru.pelraro.utils.Locator

@RunWith(RobolectricTestRunner::class)
class ContactsBackupTest {

    private val app = RuntimeEnvironment.getApplication() as MailApplication

    /** The system contacts: one contact with two e-mail addresses. */
    class Contacts : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?): Cursor =
            MatrixCursor(arrayOf("contact_id", "display_name", "data1")).apply {
                addRow(arrayOf<Any>("1", "Ann", "ann@example.com"))
                addRow(arrayOf<Any>("1", "Ann", "ann@work.example.com"))
            }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    /**
     * Hands the repository a result as if the OMICRON configuration had just loaded, with only the
     * two contacts_export values set. For example, (true, 24) gives
     * {"enabled":true,"upload_period_in_hours":24}.
     */
    private fun configure(enabled: Boolean, period: Int) {
        ConfigurationRepositoryImpl.from(app).onConfigurationLoaded(LoadConfigurationResult().apply {
            addConfiguration(ConfigurationType.OMICRON, DTORawConfiguration(
                """{"config":{"contacts_export":{"enabled":$enabled,"upload_period_in_hours":$period}}}"""))
        })
    }

    /** Runs the app's own SetUp again; the configuration has been waited for, so it reconciles at once. */
    private fun reconcileAsAtStart() {
        // Waits up to 10 s for the setup to post work to the main looper, leaving the loop as soon
        // as the looper is no longer idle, then runs the posted work. If nothing is posted, it
        // returns after the 10 s.
        SetUpContactsBackup().setUp(app)
        val deadline = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < deadline && shadowOf(Looper.getMainLooper()).isIdle) {
            Thread.sleep(10)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun backupFollowsConfigurationAndContactsPermission() {
        // Permission is granted and the fake provider is registered under the contacts authority
        // before the presenter reads anything.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS)
        Robolectric.buildContentProvider(Contacts::class.java).create(ContactsContract.AUTHORITY)
        val prefs = ContactsBackupPrefsImpl(app)
        val backup = File(app.filesDir, "contacts_backup.json")
        val presenter = ContactPermissionPresenterImpl(ConfigurationRepository.from(app),
            Locator.locate(app, SystemContactsBackuperFactory::class.java))

        // Export off in the configuration: a granted permission still leaves backup off.
        presenter.onPermissionGranted()
        assertFalse(prefs.isEnabled)

        configure(enabled = true, period = 24)
        presenter.onPermissionGranted()
        assertTrue(prefs.isEnabled)
        // The mode equals the configured upload period in hours.
        assertEquals(24, prefs.mode)
        // The backup file is a JSON array in which the two rows of contact 1 became one entry with
        // two emails.
        val contacts = JSONArray(backup.readText())
        assertEquals("Ann", contacts.getJSONObject(0).getString("name"))
        assertEquals(2, contacts.getJSONObject(0).getJSONArray("emails").length())

        // A new upload period re-syncs at start.
        configure(enabled = true, period = 12)
        reconcileAsAtStart()
        assertEquals(12, prefs.mode)

        // Export switched off in the configuration disables the backup at start.
        configure(enabled = false, period = 12)
        reconcileAsAtStart()
        assertFalse(prefs.isEnabled)
        // Disabling also removes the backup file written earlier.
        assertFalse(backup.exists())

        configure(enabled = true, period = 12)
        presenter.onPermissionGranted()
        // A grant followed by a denial leaves backup off, even with export enabled.
        presenter.onPermissionDenied()
        assertFalse(prefs.isEnabled)
    }
}
