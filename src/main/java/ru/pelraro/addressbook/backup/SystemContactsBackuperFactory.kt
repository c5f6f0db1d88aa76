/*
 * Creates a SystemContactsBackuper, keeping its construction apart from its users.
 */
package ru.pelraro.addressbook.backup

interface SystemContactsBackuperFactory {
    fun createBackuper(): SystemContactsBackuper
}
