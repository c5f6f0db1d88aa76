package ru.pelraro.ui.fragments.mailbox.newmail

/**
 * How the composer was opened, handed to it in the intent.
 */
enum class WayToOpenNewEmail {
    NEW_EMAIL_POPUP_CONTACT_CLICKED,
    NEW_EMAIL_POPUP_EMAIL_TO_MYSELF,
    NEW_EMAIL_POPUP_WRITE_EMAIL,
    FAB_BUTTON,
    OTHER
}
