/*
 * Immutable values the plate view renders, built by the presenter from payment meta and saved
 * expanded state.
 */
package ru.pelraro.ui.fragments.mailbox.plates.abandonedCart

import ru.pelraro.logic.content.MailPaymentsMeta

data class AbandonedCartViewModel(
    val amount: String,
    val description: String?,
    val paymentStatus: MailPaymentsMeta.Status,
    val hasPaymentReceipt: Boolean,
    val showExpanded: Boolean
)
