/*
 * Presenter contract for the bottom app bar, with an empty View.
 */
package ru.pelraro.ui.presenter

interface BottomAppBarPresenter {
    interface View
}
