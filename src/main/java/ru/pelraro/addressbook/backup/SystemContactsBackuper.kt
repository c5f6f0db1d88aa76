package ru.pelraro.addressbook.backup

/**
 * Backs the phone's contacts up. [mode] is the upload period in hours that the last sync ran with.
 */
interface SystemContactsBackuper {
    val mode: Int
    fun enable()
    fun disable()
    fun sync()
}
