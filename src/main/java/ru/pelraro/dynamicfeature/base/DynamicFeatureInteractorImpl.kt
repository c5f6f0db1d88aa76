/*
 * Drives one module download at a time. startDownload registers a state listener and asks the
 * provider to open a session, whose id arrives in CreatingSessionListener. Matching status updates
 * then become view states and outcome events. Cancelling is immediate once the id is known and is
 * otherwise deferred through pendingAction. A registered listener marks a download in flight, and
 * every terminal path unregisters it.
 */
package ru.pelraro.dynamicfeature.base

import com.google.android.play.core.splitinstall.SplitInstallManager
import com.google.android.play.core.splitinstall.SplitInstallSessionState
import com.google.android.play.core.splitinstall.SplitInstallStateUpdatedListener
import com.google.android.play.core.tasks.OnFailureListener
import com.google.android.play.core.tasks.OnSuccessListener
import ru.pelraro.dynamicfeature.base.DynamicFeatureInteractor.CreatingSessionEvent
import ru.pelraro.dynamicfeature.base.DynamicFeatureInteractor.DownloadingSessionEvent
import ru.pelraro.dynamicfeature.base.DynamicFeatureInteractor.ViewState
import ru.pelraro.march.channel.DataChannel
import ru.pelraro.march.interactor.Interactor

internal class DynamicFeatureInteractorImpl<T : DynamicFeatureAccessor>(
    private val splitInstallManager: SplitInstallManager,
    private val dynamicFeatureProvider: DynamicFeatureProvider<T>
) : Interactor(), DynamicFeatureInteractor {

    /**
     * Outcomes use event channels and display uses a state channel, both from the inherited
     * channelFactory.
     */
    private val creatingSessionChannel: DataChannel<CreatingSessionEvent> =
        channelFactory.createEventChannel()
    private val downloadingSessionChannel: DataChannel<DownloadingSessionEvent> =
        channelFactory.createEventChannel()
    private val viewStateChannel: DataChannel<ViewState> =
        channelFactory.createStateChannel()
    /**
     * Non-null only between session creation and the end of that session; status updates carrying
     * any other id are ignored.
     */
    private var sessionId: Int? = null
    /**
     * Non-null while a download is in flight; startDownload uses it as its guard.
     */
    private var stateListener: SplitInstallStateUpdatedListener? = null
    /**
     * Используется, если сессия еще не создана в момент получения команды на ее отмену.
     * Отмена происходит по colback'у
     */
    private var pendingAction: CancellingPendingAction? = null

    override fun getCreatingSessionEvents() = creatingSessionChannel

    override fun getDownloadingSessionEvents() = downloadingSessionChannel

    override fun getViewStates(): DataChannel<ViewState> = viewStateChannel

    override fun onDestroy() {
        unregisterStateListener()
    }

    override fun startDownload() {
        // A second call while a download is running does nothing.
        if (stateListener == null) {
            viewStateChannel.post(ViewState.PendingDownloading)
            stateListener = SplitInstallStateUpdatedListenerImpl()
            // Registered before install is requested, so the listener exists by the time the
            // session starts reporting.
            splitInstallManager.registerListener(stateListener)
            val listener = CreatingSessionListener()
            dynamicFeatureProvider.install(listener, listener)
        }
    }

    override fun cancel() {
        // With an id the session is cancelled now; with only a listener, creation is still running
        // and the cancel is replayed from onSuccess; with neither, nothing happens.
        val id = sessionId
        if (id != null) {
            pendingAction = null
            // Unregistering before cancelInstall means this object sees no later update for the
            // session, so the Cancelled(true) and Idle below are the only ones posted.
            unregisterStateListener()
            splitInstallManager.cancelInstall(id)
            sessionId = null
            downloadingSessionChannel.post(DownloadingSessionEvent.Cancelled(true))
            viewStateChannel.post(ViewState.Idle)
        } else if (stateListener != null) {
            pendingAction = CancellingPendingAction()
        }
    }


    inner class CreatingSessionListener :
        OnFailureListener, OnSuccessListener<Int> {
        override fun onSuccess(sessionId: Int?) {
            this@DynamicFeatureInteractorImpl.sessionId = sessionId
            // Replays a cancel that came in while creation was pending; cancel now finds the id.
            pendingAction?.execute()
        }

        /**
         * Reported on its own channel; no view state is posted here. The session is forgotten, so
         * startDownload can try again.
         */
        override fun onFailure(e: Exception?) {
            pendingAction = null
            sessionId = null
            unregisterStateListener()
            creatingSessionChannel.post(CreatingSessionEvent.Failed(e))
        }
    }

    /**
     * Shared by the terminal status branches, each of which posts its outcome event after the Idle
     * posted here.
     */
    private fun resetState() {
        sessionId = null
        unregisterStateListener()
        viewStateChannel.post(ViewState.Idle)
    }

    private fun unregisterStateListener() {
        // Does nothing when no listener is registered, so every exit path may call it.
        stateListener?.let { listener ->
            splitInstallManager.unregisterListener(listener)
            stateListener = null
        }
    }

    inner class SplitInstallStateUpdatedListenerImpl : SplitInstallStateUpdatedListener {

        override fun onStateUpdate(splitInstallSessionState: SplitInstallSessionState?) {
            splitInstallSessionState?.let { state ->
                if (dynamicFeatureProvider.moduleName in state.moduleNames()) {
                    val id = state.sessionId()
                    // sessionId is null until creation succeeds, so updates arriving before then
                    // never match and are dropped.
                    if (id == sessionId) {
                        // Session status codes
                        when (state.status()) {
                            1 -> viewStateChannel.post(ViewState.PendingDownloading)
                            2 -> viewStateChannel.post(
                                ViewState.Downloading(
                                    state.bytesDownloaded(),
                                    state.totalBytesToDownload()
                                )
                            )
                            3 -> viewStateChannel.post(ViewState.Downloaded)
                            4 -> viewStateChannel.post(ViewState.Installing)
                            // The provider is refreshed first, rebuilding its accessor through
                            // download, so whoever handles Installed already sees the loaded
                            // feature; the Idle from resetState is posted before Installed.
                            5 -> {
                                dynamicFeatureProvider.onInstalled()
                                dynamicFeatureProvider.download()
                                dynamicFeatureProvider.updateComponents()
                                resetState()
                                downloadingSessionChannel.post(DownloadingSessionEvent.Installed)
                            }
                            7 -> {
                                resetState()
                                downloadingSessionChannel.post(DownloadingSessionEvent.Cancelled(false))
                            }
                            0, 6 -> {
                                resetState()
                                downloadingSessionChannel.post(DownloadingSessionEvent.Failed)
                            }
                            // Leaves the listener registered so updates keep coming after the user
                            // answers; resetState is not called.
                            8 -> {
                                downloadingSessionChannel.post(DownloadingSessionEvent.RequireUserConfirmation(state))
                            }
                        }
                    }
                }
            }
        }
    }

    inner class CancellingPendingAction {
        fun execute() {
            cancel()
        }
    }
}
