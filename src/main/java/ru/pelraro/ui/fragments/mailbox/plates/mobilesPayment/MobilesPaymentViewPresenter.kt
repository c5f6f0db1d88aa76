/*
 * Contract for the mobile-payment plate: the presenter sends the view models and URLs, and the
 * view reports each refill tap and whether it came from the pulsar.
 */
package ru.pelraro.ui.fragments.mailbox.plates.mobilesPayment

import ru.pelraro.ui.fragments.mailbox.plates.PlatePresenter
import ru.pelraro.ui.fragments.mailbox.plates.PromotableView

interface MobilesPaymentViewPresenter : PlatePresenter {

    interface View : PlatePresenter.View, PromotableView {
        fun showModel(model: MobilesPaymentViewModel, notifyShown: Boolean)

        fun openUrl(url: String)
    }

    fun refill(fromPulsar: Boolean)
}
