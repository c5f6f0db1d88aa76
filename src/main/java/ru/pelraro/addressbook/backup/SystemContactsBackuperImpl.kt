/*
 * enable sets the flag and then syncs at once; disable clears the flag and deletes the file. sync
 * reads every e-mail row, groups the rows by contact id into one JSON object per contact, and
 * rewrites the whole file. Mode and time are stored only after the write succeeds.
 */
package ru.pelraro.addressbook.backup

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.provider.ContactsContract
import java.io.File
import org.json.JSONArray
import org.json.JSONObject
import ru.pelraro.config.ConfigurationRepository

/**
 * Copies the system contacts (display name and e-mail addresses) into the backup file while the
 * backup is on and READ_CONTACTS is granted; each sync takes the configured upload period as its
 * mode.
 */
class SystemContactsBackuperImpl(
    private val context: Context,
    private val prefs: ContactsBackupPrefs
) : SystemContactsBackuper {

    /**
     * A getter, so each access builds a new File for the same path.
     */
    val backupFile: File get() = File(context.filesDir, "contacts_backup.json")

    override val mode: Int get() = prefs.mode

    override fun enable() {
        prefs.isEnabled = true
        sync()
    }

    override fun disable() {
        prefs.isEnabled = false
        // File.delete just returns false when there is no file, so disabling twice does not fail.
        backupFile.delete()
    }

    override fun sync() {
        if (!prefs.isEnabled ||
            context.checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            return
        }
        val contacts = LinkedHashMap<String, JSONObject>()
        // Only contacts with at least one e-mail appear, because the query runs over e-mail rows.
        // A null cursor skips the loop, and an empty array is then written.
        context.contentResolver.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
            arrayOf(ContactsContract.Data.CONTACT_ID, ContactsContract.Data.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Email.ADDRESS), null, null, null)?.use { cursor ->
            while (cursor.moveToNext()) {
                // LinkedHashMap keeps contacts in first-seen order; for example, rows (7, Ann,
                // a@x) and (7, Ann, b@x) give one entry with both addresses, named from the first
                // row.
                val contact = contacts.getOrPut(cursor.getString(0)) {
                    JSONObject().put("name", cursor.getString(1)).put("emails", JSONArray())
                }
                contact.getJSONArray("emails").put(cursor.getString(2))
            }
        }
        backupFile.writeText(JSONArray(contacts.values).toString())
        prefs.mode = ConfigurationRepository.from(context).configuration.contactsExportConfig.mode
        prefs.lastSyncTime = System.currentTimeMillis()
    }
}
