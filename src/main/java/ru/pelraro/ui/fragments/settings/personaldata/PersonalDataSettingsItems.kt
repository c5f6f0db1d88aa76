/*
 * Names the personal data screen's rows, from name and avatar to account deletion.
 */
package ru.pelraro.ui.fragments.settings.personaldata

enum class PersonalDataSettingsItems {
    NAME_AND_AVATAR, SIGNATURE, PHONE_SETTINGS, SECURITY, DELETE_ACCOUNT
}
