/*
 * Maps Marusia install events from the base presenter onto the dialog view, toasts and analytics.
 * The open action navigates to the assistant when the module is installed, or otherwise starts a
 * download through the interactor. Progress then comes back through the onDownloaded,
 * onInstalling, onInstalled, onCancelled and onError callbacks.
 */
package ru.pelraro.dynamicfeature.marusia

import com.my.mail.R

import ru.pelraro.analytics.MailAppAnalytics
import ru.pelraro.dynamicfeature.base.DynamicFeatureInteractor
import ru.pelraro.dynamicfeature.base.DynamicFeaturePresenter
import ru.pelraro.dynamicfeature.base.DynamicFeaturePresenterImpl
import ru.pelraro.dynamicfeature.base.DynamicFeatureProvider
import ru.pelraro.interactor.InteractorFactory

class MarusiaFeaturePresenterImpl(
    interactorFactory: InteractorFactory,
    private val view: DynamicFeaturePresenter.View,
    marusiaProvider: DynamicFeatureProvider<MarusiaFeatureAccessor>,
    private val analytics: MailAppAnalytics,
    private val navigator: MarusiaNavigator
): DynamicFeaturePresenterImpl<MarusiaFeatureAccessor>(
    interactorFactory,
    view,
    marusiaProvider,
    navigator
), MarusiaFeaturePresenter {

    companion object {}

    override fun createInteractor(interactorFactory: InteractorFactory): DynamicFeatureInteractor =
        interactorFactory.createFeatureInteractor()

    override fun onOpenClicked() {
        if (provider.isInstalled) {
            analytics.onOpenMarusiaClicked("open")
            navigator.openAssistant()
        } else {
            analytics.onOpenMarusiaClicked("download")
            interactor.startDownload()
        }
    }

    /**
     * A manual cancel only logs "user"; a system cancel also dismisses the dialog through showIdle
     * and logs "system". Either way the cancelled toast is shown.
     */
    override fun onCancelled(manual: Boolean) {
        if (manual) analytics.onMarusiaInstallingCancelled("user") // CANCEL by user
        else {
            view.showIdle()
            analytics.onMarusiaInstallingCancelled("system")
        }
        view.showErrorText(R.string.marusia_installing_canceled)
    }

    /**
     * Resets the dialog's byte count to 0 before switching the status text to the downloaded
     * message.
     */
    override fun onDownloaded() {
        view.setBytesDownloaded(0)
        view.showStatusText(R.string.marusia_downloaded_dialog_message)
    }

    override fun onInstalling() {
        view.showStatusText(R.string.marusia_installing_dialog_message)
    }

    override fun onInstalled() {
        view.showErrorText(R.string.marusia_installed)
        view.showIdle()
        analytics.onMarusiaInstalled()
    }

    /**
     * Unlike the installed and cancelled outcomes, an error records no analytics event.
     */
    override fun onError() {
        view.showErrorText(R.string.marusia_installing_error)
        view.showIdle()
    }
}
