package ru.pelraro.ui.auth.universal.authDesign

/**
 * Chooses the registration screens' theme, background and layouts.
 */
interface RegistrationDesign {
    fun applyTheme()
    fun setupBackground()
    fun getRegistrationLayoutId(): Int
    fun getSwitcherLayoutId(): Int
    fun getCreateAccountLayoutId(): Int
    fun getConfirmPhoneLayoutId(): Int
    fun getConfirmQuestionLayoutId(): Int
}
