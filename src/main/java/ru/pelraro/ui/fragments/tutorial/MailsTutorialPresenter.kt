package ru.pelraro.ui.fragments.tutorial

/** The mail list's tutorial (edit mode, quick actions). */
interface MailsTutorialPresenter {
    interface View
}
