/*
 * Contract for the payments section logic. It reacts to mailbox context changes, exposes
 * visibility state and the payment center link as channels, and accepts refresh and click calls.
 */
package ru.pelraro.ui.paymentsection

import ru.pelraro.logic.content.DataManager
import ru.pelraro.march.channel.DataChannel

interface PaymentsSectionInteractor : DataManager.ContextChangedListener {
    sealed class ViewState {
        object Hidden : ViewState()
        object ShownWithoutDescription : ViewState()
        class ShownWithDescription(val info: UnpaidBillsInfo) : ViewState()
    }

    val viewStateChannel: DataChannel<ViewState>

    val descriptionChannel: DataChannel<String>

    fun refresh()

    fun onPaymentCenterClick()
}
