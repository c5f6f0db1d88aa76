/*
 * Defines the contract between the fines plate presenter and its UI. View lists what the presenter
 * asks the screen to do, namely render or update the plate, show progress, and open payment or
 * photos. The three methods take the user's clicks.
 */
package ru.pelraro.ui.fragments.mailbox.plates.fines

import ru.pelraro.ui.fragments.mailbox.plates.PlatePresenter
import ru.pelraro.ui.fragments.mailbox.plates.PromotableView

interface FinesViewPresenter : PlatePresenter {

    interface View : PlatePresenter.View, PromotableView {
        fun openPhotos(photos: List<String>)
        fun showFinesView(model: FinesViewModel, show: Boolean)
        fun updateState(hasPaidReceipt: Boolean, paidWithDiscount: Boolean)
        fun openPayment(url: String)
        fun showToPay(hasPhotos: Boolean)
        fun showProgress()
    }

    fun onPhotosClicked()
    fun onPayClicked(promoted: Boolean)
    fun onCheckFinesClicked()
}
