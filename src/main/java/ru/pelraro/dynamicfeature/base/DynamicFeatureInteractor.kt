/*
 * Contract between a download flow and its presenter: ViewState carries progress for display,
 * while the two event types report how session creation and the download session ended, or what
 * they need.
 */
package ru.pelraro.dynamicfeature.base

import com.google.android.play.core.splitinstall.SplitInstallSessionState
import ru.pelraro.march.channel.DataChannel

interface DynamicFeatureInteractor {

    sealed class ViewState {
        object Idle : ViewState()
        object PendingDownloading : ViewState()
        data class Downloading(
            val bytesDownloaded: Long,
            val totalBytesToDownload: Long
        ) : ViewState()
        object Downloaded: ViewState()
        object Installing : ViewState()
    }

    sealed class CreatingSessionEvent {
        /**
         * The exception is nullable, as the failure listener delivers it.
         */
        data class Failed(
            val exception: Exception?
        ) : CreatingSessionEvent()
    }

    sealed class DownloadingSessionEvent {
        data class Cancelled(
            val cancelledByUser: Boolean
        ) : DownloadingSessionEvent()

        /**
         * Carries the whole session state, which the confirmation dialog needs.
         */
        data class RequireUserConfirmation(val state: SplitInstallSessionState) : DownloadingSessionEvent()

        object Failed : DownloadingSessionEvent()

        object Installed : DownloadingSessionEvent()
    }

    fun getViewStates(): DataChannel<ViewState>

    fun getCreatingSessionEvents(): DataChannel<CreatingSessionEvent>

    fun getDownloadingSessionEvents(): DataChannel<DownloadingSessionEvent>

    fun startDownload()

    fun cancel()
}
