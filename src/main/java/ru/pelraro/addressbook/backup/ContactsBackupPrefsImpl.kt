/*
 * Keeps the three backup settings in a private preferences file. Each read goes to
 * SharedPreferences, and each write uses apply, which updates memory at once and the disk later.
 * Defaults are off, mode 0 and time 0.
 */
package ru.pelraro.addressbook.backup

import android.content.Context

class ContactsBackupPrefsImpl(context: Context) : ContactsBackupPrefs {

    private val prefs = context.getSharedPreferences("contacts_backup", Context.MODE_PRIVATE)

    override var isEnabled: Boolean
        get() = prefs.getBoolean("enabled", false)
        set(value) = prefs.edit().putBoolean("enabled", value).apply()

    override var mode: Int
        get() = prefs.getInt("mode", 0)
        set(value) = prefs.edit().putInt("mode", value).apply()

    override var lastSyncTime: Long
        get() = prefs.getLong("last_sync_time", 0L)
        set(value) = prefs.edit().putLong("last_sync_time", value).apply()
}
