/*
 * Names the mail settings screen's rows, and the creator lists them in this order.
 */
package ru.pelraro.ui.fragments.settings.mailbox

enum class MailSettingsItems {
    FOLDERS, FILTERS, IMAP_SENT_MESSAGES, THREADS
}
