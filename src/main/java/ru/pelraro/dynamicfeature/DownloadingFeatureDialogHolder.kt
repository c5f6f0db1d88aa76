/*
 * Wraps one ProgressDialog per show call and keeps the byte counters and the cancel listener apart
 * from it. Calls go show, then any mix of setTotalBytes, setBytesDownloaded and setStatusText,
 * then dismiss. After dismiss every update is a no-op until show runs again, and show resets both
 * counters to 0.
 */
package ru.pelraro.dynamicfeature

import android.app.Activity
import android.app.ProgressDialog
import android.content.DialogInterface

/**
 * The download progress dialog of an optional module: title, message or status, and the bytes done of the total
 * (shown in KiB). Cancelling it (back or outside) reaches the cancel listener.
 */
@Suppress("DEPRECATION")
class DownloadingFeatureDialogHolder(private val activity: Activity) {

    private var dialog: ProgressDialog? = null
    private var cancelListener: DialogInterface.OnCancelListener? = null
    private var bytesDownloaded = 0L
    private var totalBytes = 0L

    /**
     * Stored as well as applied, so a listener set before show still reaches the dialog that show
     * creates.
     */
    fun setOnCancelListener(listener: DialogInterface.OnCancelListener) {
        cancelListener = listener
        dialog?.setOnCancelListener(listener)
    }

    fun show(titleRes: Int, messageRes: Int) {
        // A second show while the dialog is up keeps the current dialog, title and counters.
        if (dialog?.isShowing == true) {
            return
        }
        bytesDownloaded = 0
        totalBytes = 0
        dialog = ProgressDialog(activity).apply {
            setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
            setTitle(titleRes)
            setMessage(activity.getString(messageRes))
            setProgressNumberFormat("%1d/%2d KiB")
            setCancelable(true)
            // Only the back key cancels; a touch outside the dialog does not.
            setCanceledOnTouchOutside(false)
            setOnCancelListener(cancelListener)
            show()
        }
    }

    fun setBytesDownloaded(bytes: Long) {
        bytesDownloaded = bytes
        updateProgress()
    }

    fun setTotalBytes(bytes: Long) {
        totalBytes = bytes
        updateProgress()
    }

    fun setStatusText(textRes: Int) {
        dialog?.setMessage(activity.getString(textRes))
    }

    fun dismiss() {
        dialog?.dismiss()
        dialog = null
    }

    private fun updateProgress() {
        dialog?.apply {
            // Integer division to KiB, e.g. 1536 bytes done of 10485760 gives progress 1 of max
            // 10240.
            max = (totalBytes / KIB).toInt()
            progress = (bytesDownloaded / KIB).toInt()
        }
    }

    private companion object {
        const val KIB = 1024L
    }
}
