/*
 * Holds a folder list row as plain values; as a data class, entries with equal fields are equal.
 */
package ru.pelraro.logic.content

data class MailBoxFolderEntryImpl(
    override val id: Long,
    override val name: String?,
    override val isSubFolder: Boolean,
    override val messagesCount: Int,
    override val isAccessRestricted: Boolean,
    override val unreadMessagesCount: Int
) : MailBoxFolderEntry
