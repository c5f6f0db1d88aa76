package ru.pelraro.auth

/**
 * The mail services the login screen knows by name.
 */
object EmailServiceResources {

    enum class MailServiceResources(private val defaultDomain: String, private val theme: LoginBackgroundTheme) {
        MAILRU("@mail.example", LoginBackgroundTheme.DEFAULT);

        fun getDefaultDomain() = defaultDomain

        fun getTheme() = theme
    }
}
