/*
 * Presenter contract for fines plates, plus the view callbacks it needs for opening URLs and
 * formatting strings.
 */
package ru.pelraro.ui.fragments.mailbox.plates.mailslist.fines

import ru.pelraro.ui.fragments.mailbox.plates.mailslist.BasePaymentsPlatePresenter

interface FinesPlatePresenter : BasePaymentsPlatePresenter<FinesViewModel> {
    interface View {
        fun openPaymentUrl(url: String)

        fun formatString(resId: Int, vararg args: Any?): String
    }
}
