/*
 * An interface with no members that names the taxi plate's interactor type.
 */
package ru.pelraro.ui.fragments.mailbox.plates.taxi

interface TaxiInteractor
