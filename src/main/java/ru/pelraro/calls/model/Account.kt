/*
 * Holds the user's email and full name, copied from repository account info.
 */
package ru.pelraro.calls.model

data class Account(
    val email: String,
    val fullName: String
)
