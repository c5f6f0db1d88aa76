/*
 * Declares the bonus section's presenter and its view, with no methods.
 */
package ru.pelraro.ui.bonus.presenter

interface BonusSectionPresenter {
    interface View
}
