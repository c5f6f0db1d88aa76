package ru.pelraro.ui.fragments.mailbox.plates.mailslist.payments

import ru.pelraro.logic.content.MailPaymentsMeta

/**
 * What a mail-list payments plate shows; built under the presenter's names and read under the
 * plate's.
 */
class PaymentsViewModel(
    plateTitle: String?,
    val ellipsize: Ellipsize,
    payButtonText: String,
    val payButtonColor: MailPaymentsMeta.Status,
    previewImage: String?,
    val mapUrl: String? = null
) {
    val primaryText: String? = plateTitle
    val buttonText: String = payButtonText
    val imageUrl: String? = previewImage

    enum class Ellipsize { MIDDLE, END }
}
