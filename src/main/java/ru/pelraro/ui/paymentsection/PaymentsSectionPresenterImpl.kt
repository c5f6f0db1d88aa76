/*
 * Connects the payments section view to its interactor. It translates interactor view states into
 * description content and forwards refresh and click calls unchanged.
 */
package ru.pelraro.ui.paymentsection

import ru.pelraro.interactor.InteractorFactory

class PaymentsSectionPresenterImpl(
        private val view: PaymentsSectionPresenter.View,
        interactorFactory: InteractorFactory
) : PaymentsSectionPresenter {

    /**
     * Observers are attached inside apply during construction, so states posted by later refresh
     * calls reach the view. ShownWithDescription is split on hasUnpaid: info with nothing unpaid
     * becomes NoUnpaidBills, otherwise HasUnpaidBills. ShownWithoutDescription maps to
     * NoDescription, which the section renders by hiding its status line.
     */
    private val interactor = interactorFactory.createPaymentsSectionInteractor()
        .apply {
            viewStateChannel.observe { state ->
                when (state) {
                    is PaymentsSectionInteractor.ViewState.ShownWithDescription -> {
                        val content = if (state.info.hasUnpaid()) {
                            PaymentsSectionPresenter.DescriptionContent.HasUnpaidBills(state.info)
                        } else {
                            PaymentsSectionPresenter.DescriptionContent.NoUnpaidBills
                        }
                        view.showContent(content)
                    }
                    PaymentsSectionInteractor.ViewState.ShownWithoutDescription -> {
                        view.showContent(PaymentsSectionPresenter.DescriptionContent.NoDescription)
                    }
                    PaymentsSectionInteractor.ViewState.Hidden -> {
                        view.hide()
                    }
                }
            }
            // Each payment center URL posted after a click is passed to the view as is.
            descriptionChannel.observe {
                view.showDescriptionUrl(it)
            }
        }

    override fun refresh() {
        interactor.refresh()
    }

    override fun onClick() {
        interactor.onPaymentCenterClick()
    }
}
