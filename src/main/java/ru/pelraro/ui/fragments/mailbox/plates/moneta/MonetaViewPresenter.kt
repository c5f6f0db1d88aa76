/*
 * The contract between the Moneta plate presenter and its view. The presenter adds pay and
 * payment-center clicks; the view adds display, page opening, receipt and progress controls.
 */
package ru.pelraro.ui.fragments.mailbox.plates.moneta

import ru.pelraro.logic.content.MailItemTransactionCategory
import ru.pelraro.ui.fragments.mailbox.plates.PlatePresenter

interface MonetaViewPresenter : PlatePresenter {

    fun onPayButtonClicked()

    fun onPaymentCenterClicked()

    interface View : PlatePresenter.View {
        fun showMonetaView(model: MonetaViewModel, notifyShown: Boolean)

        fun openPaymentPage(url: String)

        fun setReceiptVisible(visible: Boolean)

        fun hideProgress()

        fun showProgress()
    }

    interface CategoryProvider {
        /**
         * A null result makes the presenter fall back to the FINANCE category.
         */
        fun getTransactionCategory(): MailItemTransactionCategory?
    }
}
