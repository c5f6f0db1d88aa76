/*
 * Contract between the payments section view and its presenter: three description outcomes, a view
 * that shows content or a link or hides, and refresh and click inputs.
 */
package ru.pelraro.ui.paymentsection

interface PaymentsSectionPresenter {
    sealed class DescriptionContent {
        object NoDescription : DescriptionContent()
        object NoUnpaidBills : DescriptionContent()
        class HasUnpaidBills(val info: UnpaidBillsInfo) : DescriptionContent()
    }

    interface View {
        fun showDescriptionUrl(url: String)
        fun showContent(description: DescriptionContent)
        fun hide()
    }

    fun refresh()

    fun onClick()
}
