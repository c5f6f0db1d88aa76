/*
 * Lists the five security settings item kinds in declaration order.
 */
package ru.pelraro.ui.fragments.settings.security

enum class SecuritySettingsItems {
    RECOVERY, GARAGE, OAUTH, AUTH_TYPE, ADD_PHONE
}
