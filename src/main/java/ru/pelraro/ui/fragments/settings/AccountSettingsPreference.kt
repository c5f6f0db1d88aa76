package ru.pelraro.ui.fragments.settings

/** The account's web settings pages, by the key their clicks are reported under. */
enum class AccountSettingsPreference(val preferenceKey: String) {
    RECOVERY("recovery"), GARAGE("garage"), OAUTH("oauth")
}
