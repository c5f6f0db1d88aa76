package ru.pelraro.ui.auth.welcome

/** The welcome screen's sign-in presenter. */
interface WelcomeLoginPresenter {
    interface View
}
