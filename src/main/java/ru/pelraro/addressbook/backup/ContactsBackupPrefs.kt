package ru.pelraro.addressbook.backup

/**
 * The contacts backup state: whether it is on, the upload period (mode) of its last sync, and when
 * that sync ran.
 */
interface ContactsBackupPrefs {
    var isEnabled: Boolean
    var mode: Int
    var lastSyncTime: Long
}
