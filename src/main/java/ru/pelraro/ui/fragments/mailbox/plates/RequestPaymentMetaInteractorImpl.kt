/*
 * Refreshes a message's attachment data through DataManager.updateAttach. When that succeeds, it
 * emits an event on its own channel so subscribers know new payment data can be read.
 */
package ru.pelraro.ui.fragments.mailbox.plates

import ru.pelraro.logic.content.DataManager
import ru.pelraro.logic.content.InteractorAccessInvoker
import ru.pelraro.march.channel.DataChannel
import ru.pelraro.march.interactor.Interactor

class RequestPaymentMetaInteractorImpl(private val accessor: InteractorAccessInvoker,
                                       private val dataManager: DataManager) : Interactor(), RequestPaymentMetaInteractor {

    /**
     * An event channel of Unit carries no data, only the signal that an update finished.
     */
    private val paymentMetaChannel = channelFactory.createEventChannel<Unit>()

    override fun getPaymentMetaChannel(): DataChannel<Unit> {
        return paymentMetaChannel
    }

    override fun requestPaymentMeta(messageId: String, folderId: Long, threadId: String?) {
        // The update is started only from inside accessor.runWithAccess.
        accessor.runWithAccess {
            dataManager.updateAttach(messageId, folderId, threadId, object : DataManager.OnCompleteStatusListener {
                override fun onCompleteSuccess() {
                    getPaymentMetaChannel().send(Unit)
                }

                // A failed update sends nothing, so subscribers get no signal for it.
                override fun onCompleteFailed() {
                }
            })
        }
    }
}
