/*
 * Splits download handling into presenter callbacks and the View calls they drive, with texts
 * passed as ids.
 */
package ru.pelraro.dynamicfeature.base

interface DynamicFeaturePresenter<T: DynamicFeatureAccessor> {

    fun onDownloaded()

    fun onInstalling()

    fun onInstalled()

    fun onError()

    fun cancel()

    interface View {

        fun showIdle()

        fun showPending()

        fun showErrorText(textId: Int)

        fun showStatusText(textId: Int)

        fun setBytesDownloaded(bytesDownloaded: Long)

        fun setTotalBytes(totalBytes: Long)
    }
}
