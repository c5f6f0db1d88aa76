package ru.pelraro.logic.content

/**
 * A folder as a folder list shows it: name, nesting, counts and whether it is locked.
 */
interface MailBoxFolderEntry {
    val id: Long
    val name: String?
    val isSubFolder: Boolean
    val messagesCount: Int
    val isAccessRestricted: Boolean
    val unreadMessagesCount: Int
}
