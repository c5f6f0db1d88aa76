/*
 * Declares the contract between the receipt presenter and its collaborators: an info provider that
 * adds the account to the base plate data, and a view that shows the model, opens pages, parts or
 * downloads, and updates its state.
 */
package ru.pelraro.ui.fragments.mailbox.plates.receipt

import ru.pelraro.ui.fragments.mailbox.plates.PlatePresenter
import ru.pelraro.ui.fragments.mailbox.plates.PromotableView

interface ReceiptViewPresenter : PlatePresenter {

    /**
     * promoted tells whether the click came from the pulsar-promoted button.
     */
    fun onPayClicked(promoted: Boolean)
    fun onShowReceiptClicked()

    interface ReceiptInfoProvider : PlatePresenter.InfoProvider {
        val account : String
    }

    interface View : PlatePresenter.View, PromotableView {
        fun showReceipt(model: ReceiptViewModel, needToShowHint: Boolean, isExpanded: Boolean)
        fun openPaymentPage(url: String)
        fun setReceiptVisible(hasPayment: Boolean)
        fun openPart(partId: String)
        fun enqueueDownload(url: String)
        fun showProgress()
        fun setButtonText(textRes: Int?)
        fun hideReceipt()
    }
}
