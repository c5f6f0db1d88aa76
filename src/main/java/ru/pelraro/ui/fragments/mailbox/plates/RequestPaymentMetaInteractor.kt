/*
 * Starts a payment-data refresh for a message and exposes a channel signalling completion.
 */
package ru.pelraro.ui.fragments.mailbox.plates

import ru.pelraro.march.channel.DataChannel

interface RequestPaymentMetaInteractor {

    fun getPaymentMetaChannel(): DataChannel<Unit>

    fun requestPaymentMeta(messageId: String, folderId: Long, threadId: String?)
}
