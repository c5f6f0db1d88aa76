/*
 * Payment plate presenter contract: it adds an optional remote icon URL, and its View formats
 * string resources and opens payment URLs for the presenter.
 */
package ru.pelraro.ui.fragments.mailbox.plates.mailslist.payments

import androidx.annotation.StringRes
import ru.pelraro.ui.fragments.mailbox.plates.mailslist.BasePaymentsPlatePresenter

interface PaymentsPlatePresenter : BasePaymentsPlatePresenter<PaymentsViewModel> {

    fun getIconUrl(): String?

    interface View {

        fun getFormattedString(@StringRes resId: Int, vararg formatArgs: Any?): String

        fun openPaymentUrl(url: String)
    }
}
