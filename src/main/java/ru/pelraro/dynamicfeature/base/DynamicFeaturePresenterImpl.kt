/*
 * Subscribes to the interactor's three channels at construction and routes each message to a view
 * call, a presenter hook or the navigator. Subclasses supply the interactor and the reactions to
 * cancel and to each download stage. The user confirmation step goes to BaseNavigator.
 */
package ru.pelraro.dynamicfeature.base

import com.google.android.play.core.splitinstall.SplitInstallSessionState
import ru.pelraro.interactor.InteractorFactory

abstract class DynamicFeaturePresenterImpl<T : DynamicFeatureAccessor>(
    interactorFactory: InteractorFactory,
    private val view: DynamicFeaturePresenter.View,
    open val provider: DynamicFeatureProvider<T>,
    private val navigator: BaseNavigator
) : DynamicFeaturePresenter<T> {

    /**
     * createInteractor runs during base construction, before subclass fields are set, so it may
     * only use its argument; the interactor must exist before init observes it.
     */
    protected val interactor = createInteractor(interactorFactory)

    init {
        // A failure to create a session and a failed download both end in onError.
        interactor.getCreatingSessionEvents().observe {
            when (it) {
                is DynamicFeatureInteractor.CreatingSessionEvent.Failed -> {
                    onError()
                }
            }
        }

        interactor.getDownloadingSessionEvents().observe {
            when (it) {
                DynamicFeatureInteractor.DownloadingSessionEvent.Installed -> {
                    onInstalled()
                }

                DynamicFeatureInteractor.DownloadingSessionEvent.Failed -> {
                    onError()
                }

                is DynamicFeatureInteractor.DownloadingSessionEvent.Cancelled -> {
                    // Covers both a cancel requested through cancel() and one reported by the
                    // session itself.
                    onCancelled(it.cancelledByUser)
                }

                is DynamicFeatureInteractor.DownloadingSessionEvent.RequireUserConfirmation -> {
                    requireUserConfirmation(it.state)
                }
            }
        }

        // Downloading is the only state with data; it goes through the overridable updateProgress.
        interactor.getViewStates().observe {
            when (it) {
                DynamicFeatureInteractor.ViewState.Idle -> {
                    view.showIdle()
                }
                DynamicFeatureInteractor.ViewState.PendingDownloading -> {
                    view.showPending()
                }
                is DynamicFeatureInteractor.ViewState.Downloading -> {
                    updateProgress(
                        downloadedBytes = it.bytesDownloaded,
                        totalBytes = it.totalBytesToDownload
                    )
                }
                DynamicFeatureInteractor.ViewState.Downloaded -> {
                    onDownloaded()
                }
                DynamicFeatureInteractor.ViewState.Installing -> {
                    onInstalling()
                }
            }
        }

    }

    abstract fun createInteractor(interactorFactory: InteractorFactory): DynamicFeatureInteractor

    abstract fun onCancelled(cancelledByUser: Boolean)

    /**
     * Forwards both byte counts unchanged; overrides receive the same values.
     */
    open fun updateProgress(
        downloadedBytes: Long,
        totalBytes: Long
    ) {
        view.setBytesDownloaded(downloadedBytes)
        view.setTotalBytes(totalBytes)
    }

    /**
     * Goes through the interactor, which defers the cancel if the session id has not arrived yet.
     */
    override fun cancel() {
        interactor.cancel()
    }

    open fun requireUserConfirmation(sessionState: SplitInstallSessionState) {
        navigator.showUserConfirmation(sessionState)
    }
}
