package ru.pelraro.ui.auth

/**
 * Sign-in in two steps: the login first, then the password in the form the account needs.
 */
interface TwoStepAuthPresenter {

    interface View {
        enum class Step {
            PASSWORD, PASSWORD_WITHOUT_RESTORE, PASSWORD_WITH_SMS, LOGIN
        }
    }
}
