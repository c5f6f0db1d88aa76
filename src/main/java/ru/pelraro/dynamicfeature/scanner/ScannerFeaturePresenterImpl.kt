/*
 * Drives the scanner feature screen. If the module is installed, an open request goes straight to
 * the navigator. If not, the request is stored and a download starts through the interactor. The
 * base presenter's install callbacks then update the view, and after a successful install the
 * stored request is replayed if its activity still exists. Every open attempt and every
 * cancellation is also reported to analytics with a short reason string.
 */
package ru.pelraro.dynamicfeature.scanner

import android.app.Activity

import com.my.mail.R

import java.lang.ref.WeakReference

import ru.pelraro.analytics.MailAppAnalytics
import ru.pelraro.dynamicfeature.base.DynamicFeatureInteractor
import ru.pelraro.dynamicfeature.base.DynamicFeaturePresenter
import ru.pelraro.dynamicfeature.base.DynamicFeaturePresenterImpl
import ru.pelraro.dynamicfeature.base.DynamicFeatureProvider
import ru.pelraro.interactor.InteractorFactory

class ScannerFeaturePresenterImpl(
    interactorFactory: InteractorFactory,
    private val view: DynamicFeaturePresenter.View,
    provider: DynamicFeatureProvider<ScannerFeatureAccessor>,
    private val analytics: MailAppAnalytics,
    private val navigator: ScannerNavigator,
) : DynamicFeaturePresenterImpl<ScannerFeatureAccessor>(interactorFactory, view, provider, navigator), ScannerFeaturePresenter {

    /**
     * Only the most recent request made while the module was missing is kept, because each
     * download request overwrites it.
     */
    private var pendingRequest: OpenRequest? = null

    override fun createInteractor(factory: InteractorFactory): DynamicFeatureInteractor =
        factory.createScannerInteractor()

    override fun requestOpenScanner(activity: Activity, requestCode: Int, requestData: String?) {
        if (provider.isInstalled) {
            analytics.onOpenPaymentsScannerClicked("open")
            navigator.openScanner(activity, requestCode, requestData)
        } else {
            analytics.onOpenPaymentsScannerClicked("download")
            // The activity is held weakly so a pending download does not keep it alive; if it is
            // gone by onInstalled, the request is dropped.
            pendingRequest = OpenRequest(WeakReference(activity), requestCode, requestData)
            interactor.startDownload()
        }
    }

    /**
     * Only a cancellation not made by the user resets the view to idle here; both cases show the
     * canceled text.
     */
    override fun onCancelled(byUser: Boolean) {
        if (byUser) {
            analytics.onPaymentsScannerInstallationCancelled("user")
        } else {
            analytics.onPaymentsScannerInstallationCancelled("system")
            view.showIdle()
        }
        view.showErrorText(R.string.scanner_feature_installing_canceled)
    }

    override fun onDownloaded() {
        view.setBytesDownloaded(0)
    }

    override fun onInstalling() {
        view.showStatusText(R.string.scanner_feature_getting_ready_message)
    }

    override fun onInstalled() {
        view.showErrorText(R.string.scanner_feature_installed)
        view.showIdle()
        // Replays the stored open with its original request code and data, so the caller's result
        // handling still matches.
        pendingRequest?.let {
            val activity = it.activityReference.get()
            if (activity != null) {
                navigator.openScanner(activity, it.requestCode, it.requestData)
            }
        }
    }

    override fun onError() {
        view.showErrorText(R.string.scanner_feature_installing_error)
        view.showIdle()
    }

    private class OpenRequest(val activityReference: WeakReference<Activity>, val requestCode: Int, val requestData: String?)

    companion object
}
