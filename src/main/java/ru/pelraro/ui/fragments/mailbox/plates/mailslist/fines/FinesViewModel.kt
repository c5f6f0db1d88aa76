package ru.pelraro.ui.fragments.mailbox.plates.mailslist.fines

import ru.pelraro.logic.content.MailPaymentsMeta

/**
 * What a mail-list fines plate shows: the title line, the secondary line, the amount to pay and
 * whether a map preview goes with it.
 */
data class FinesViewModel(
    val title: String,
    val secondaryLine: SecondaryLine,
    val status: MailPaymentsMeta.Status,
    val tobePaid: String,
    val isFormatDigitsSeparately: Boolean,
    val showMap: Boolean = false
) {
    data class SecondaryLine(val beginText: Text, val endText: Text? = null)

    data class Text(val text: String, val isLowercase: Boolean = false)
}
