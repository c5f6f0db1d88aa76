/*
 * Each call makes a new backuper over the application context, with preferences opened from the
 * given context.
 */
package ru.pelraro.addressbook.backup

import android.content.Context

class SystemContactsBackuperFactoryImpl(private val context: Context) : SystemContactsBackuperFactory {
    override fun createBackuper(): SystemContactsBackuper =
        SystemContactsBackuperImpl(context.applicationContext, ContactsBackupPrefsImpl(context))
}
