/*
 * Defines the abandoned-cart plate contract: the presenter adds order and buy actions, and View
 * adds model display, payment opening, receipt visibility and progress on top of shared plate
 * behaviour.
 */
package ru.pelraro.ui.fragments.mailbox.plates.abandonedCart

import ru.pelraro.ui.fragments.mailbox.plates.PlatePresenter
import ru.pelraro.ui.fragments.mailbox.plates.PromotableView

interface AbandonedCartViewPresenter : PlatePresenter {
    fun showOrder()
    fun clickBuy(withPulsar: Boolean)

    interface View : PlatePresenter.View, PromotableView {
        fun showModel(model: AbandonedCartViewModel, isPlateVisible: Boolean)
        fun openPayment(url: String)
        fun setReceiptVisible(visible: Boolean)
        fun hideProgress()
        fun showProgress()
    }
}
