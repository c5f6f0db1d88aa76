/*
 * Implements the empty taxi interactor interface on the shared Interactor base.
 */
package ru.pelraro.ui.fragments.mailbox.plates.taxi

import ru.pelraro.march.interactor.Interactor

class TaxiInteractorImpl : Interactor(), TaxiInteractor
