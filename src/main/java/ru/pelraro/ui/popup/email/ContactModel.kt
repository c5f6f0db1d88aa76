package ru.pelraro.ui.popup.email

/**
 * A recipient of the new-email popup; `account` is the login whose avatar is shown for it.
 */
data class ContactModel(val email: String, val account: String)
