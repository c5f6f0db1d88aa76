/*
 * Names each row the appearance settings screen can show.
 */
package ru.pelraro.ui.fragments.settings.appearance

enum class AppearanceSettingsItems {
    DARK_THEME, THEME_PICKER, AVATAR_IN_MESSAGE_LIST,
    MESSAGE_SNIPPETS, ADS_SUBSCRIPTIONS, ADS_ENABLED, THREADS, PRIVACY
}
