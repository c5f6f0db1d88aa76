package ru.pelraro.logic.auth

/**
 * How an account signs in, as its server reports it.
 */
enum class AccountAuthType {
    ACCOUNT_UNSUPPORTED, PASSWORD, SMS
}
