/*
 * Names the information screen's rows, and the creator lists them in this order.
 */
package ru.pelraro.ui.fragments.settings.information

enum class InformationSettingsItems {
    ABOUT, HELP, RATE_APP, SHARING
}
