/*
 * The taxi presenter contract, with a nested view interface; neither declares any members.
 */
package ru.pelraro.ui.fragments.mailbox.plates.taxi

interface TaxiPresenter {
    interface TaxiView
}
