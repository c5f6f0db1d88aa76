/*
 * Turns presenter callbacks into a download-progress dialog and toasts for one feature. Byte
 * counts and status text go to the dialog holder, and errors appear as short toasts. Idle
 * dismisses the dialog, and pending opens it with the subclass's title and message resources.
 */
package ru.pelraro.dynamicfeature.base

import android.app.Activity
import android.content.DialogInterface
import android.widget.Toast

import ru.pelraro.dynamicfeature.DownloadingFeatureDialogHolder

abstract class DynamicFeatureView<T : DynamicFeatureAccessor>(
    val activity: Activity
) : DynamicFeaturePresenter.View {

    private val dialogHolder = DownloadingFeatureDialogHolder(activity)

    protected abstract val presenter: DynamicFeaturePresenter<T>

    abstract val titleRes: Int
    abstract val messageRes: Int

    override fun setBytesDownloaded(bytesDownloaded: Long) {
        dialogHolder.setBytesDownloaded(bytesDownloaded)
    }

    override fun setTotalBytes(totalBytes: Long) {
        dialogHolder.setTotalBytes(totalBytes)
    }

    override fun showStatusText(message: Int) {
        dialogHolder.setStatusText(message)
    }

    override fun showErrorText(message: Int) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
    }

    override fun showIdle() {
        dialogHolder.dismiss()
    }

    override fun showPending() {
        // The cancel listener is set before show, so cancelling the dialog always reaches the
        // presenter's cancel.
        dialogHolder.setOnCancelListener(DialogInterface.OnCancelListener { presenter.cancel() })
        dialogHolder.show(titleRes, messageRes)
    }
}
