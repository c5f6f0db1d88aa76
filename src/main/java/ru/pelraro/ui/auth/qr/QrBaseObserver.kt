package ru.pelraro.ui.auth.qr

import ru.pelraro.analytics.MailAppAnalytics
import ru.pelraro.mailbox.cmd.CommandStatus
import ru.pelraro.mailbox.cmd.ObservableFuture
import ru.pelraro.network.NetworkCommandStatus

/**
 * Sorts a QR command's outcome: OK goes to [onSuccess], no network (or a failed execution) to
 * [onFailure], any other status to [onError].
 */
abstract class QrBaseObserver<P, T>(
    protected val presenter: P,
    protected val analytics: MailAppAnalytics
) : ObservableFuture.Observer<T> {

    abstract fun onSuccess(result: CommandStatus.OK<*>)

    abstract fun onError()

    abstract fun onFailure(presenter: P)

    override fun onDone(result: T) {
        when (result) {
            is CommandStatus.OK<*> -> onSuccess(result)
            is NetworkCommandStatus.NO_NETWORK<*> -> onFailure(presenter)
            else -> onError()
        }
    }

    override fun onCancelled() {
    }

    override fun onError(e: Exception) {
        onFailure(presenter)
    }
}
