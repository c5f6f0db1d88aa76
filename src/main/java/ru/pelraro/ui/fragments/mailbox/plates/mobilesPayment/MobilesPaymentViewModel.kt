package ru.pelraro.ui.fragments.mailbox.plates.mobilesPayment

/** The mobile top-up plate: the balance threshold, the phone number, the provider's logo. */
data class MobilesPaymentViewModel(val balanceLimit: String, val number: String, val logoUrl: String?, val isContentExpanded: Boolean)
