package ru.pelraro.ui.bonus.presenter

/** The list of the account's bonuses. */
interface BonusListPresenter {
    interface View
}
