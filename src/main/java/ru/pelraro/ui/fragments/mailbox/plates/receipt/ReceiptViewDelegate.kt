/*
 * Builds and drives the receipt payment plate of a letter. It holds a presenter from the
 * activity's PresenterFactory and the ReceiptView it currently shows, and it serves as that
 * presenter's info provider and its view at once. The presenter decides what to show and calls
 * back here. Calls that touch the plate reach the current ReceiptView through a null check, so
 * they do nothing before the first showReceipt. Payment URLs open PaymentActivity, attachment ids
 * go to the AttachOwner, and receipt links go to the system DownloadManager.
 */
package ru.pelraro.ui.fragments.mailbox.plates.receipt

import android.app.Activity
import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import ru.pelraro.interactor.InteractorFactory
import ru.pelraro.logic.content.PayFromLetterPlate
import ru.pelraro.ui.fragments.mailbox.PresenterFactory
import ru.pelraro.ui.fragments.mailbox.plates.AbstractPlateDelegate
import ru.pelraro.ui.fragments.mailbox.plates.PlaceOfShowing
import ru.pelraro.ui.webview.PaymentActivity
import ru.pelraro.util.log.Level
import ru.pelraro.util.log.LogConfig
import ru.pelraro.utils.Locator

@LogConfig(logTag = "ReceiptViewDelegate", logLevel = Level.D)
class ReceiptViewDelegate(host: AbstractPlateDelegate.PlateOwner, viewOwner: AbstractPlateDelegate.PlateViewOwner,
                          activity: Activity, placeOfShowing: PlaceOfShowing, private val attachOwner: AttachOwner,
                          interactorFactory: InteractorFactory) :
        AbstractPlateDelegate(host, viewOwner, activity, placeOfShowing, interactorFactory),
        ReceiptViewPresenter.ReceiptInfoProvider, ReceiptViewPresenter.View {
    /**
     * Stays null until showReceipt first runs, and every later showReceipt replaces it with a
     * freshly built view.
     */
    private var receiptView: ReceiptView? = null
    /**
     * Runs as a property initializer after the superclass constructor, so activity, placeOfShowing
     * and interactorFactory are already set when createPresenter reads them.
     */
    private val receiptPresenter = createPresenter()
    /**
     * Returns the current view, or null while no receipt has been shown.
     */
    override val plate get() = receiptView
    override val presenter get() = receiptPresenter
    override val payFromLetterPlate = PayFromLetterPlate.RECEIPT_VIEW

    /**
     * True only when the place is allowed, the payments meta is non-null and the presenter accepts
     * it; a null meta gives false.
     */
    override fun isPlateVisible(): Boolean =
        isPlaceAllowed && paymentsMeta?.let {
            receiptPresenter.isPlateApplicable(it)
        } ?: false

    /**
     * The presenter re-reads the meta and, if it applies, calls showReceipt back with isVisible
     * passed on as isExpanded.
     */
    override fun setPlateVisible(isVisible: Boolean) {
        receiptPresenter.setPlateVisible(isVisible)
    }

    override fun showReceipt(model: ReceiptViewModel, needToShowHint: Boolean, isExpanded: Boolean) {
        // The old plate is hidden before a new view is built, bound to the model and wired to the
        // presenter so that its clicks reach it.
        hidePlate()
        val receiptView = ReceiptView(activity).apply {
            bind(model)
            setPresenter(receiptPresenter)
        }
        viewOwner.showView(receiptView)
        // The field must be set before the expand or collapse below, because both go through it.
        this.receiptView = receiptView

        // The hint flag opens the new view; without it the view keeps the model's expanded state.
        if (needToShowHint) {
            this.receiptView?.expand()
        } else if (!model.showExpanded) {
            this.receiptView?.collapse()
        }
        // isExpanded is the isVisible flag from setPlateVisible, so onShown runs only for a
        // visible plate.
        if (isExpanded) {
            onShown()
        }
    }

    override fun openPaymentPage(url: String) {
        val paymentWebViewIntent = Intent(activity, PaymentActivity::class.java)
        // The URL reaches PaymentActivity as the "extra_url" extra.
        paymentWebViewIntent.putExtra("extra_url", url)
        activity.startActivity(paymentWebViewIntent)
    }

    override fun openPart(partId: String) {
        attachOwner.openPart(partId)
    }

    /**
     * Passes the activity as the Context to the companion helper.
     */
    override fun enqueueDownload(url: String) {
        enqueueDownload(activity, url)
    }

    override fun setButtonText(textRes: Int?) {
        receiptView?.setButtonText(textRes)
    }

    override fun showProgress() {
        receiptView?.showProgress()
    }

    override fun setReceiptVisible(hasPaymentReceipt: Boolean) {
        receiptView?.setReceiptVisible(hasPaymentReceipt)
    }

    /**
     * Only collapses the current view; it stays shown.
     */
    override fun hideReceipt() {
        receiptView?.collapse()
    }

    /**
     * The presenter builds its per-account hint preference key from this login.
     */
    override val account: String
        get() = host.login

    override fun isPromoAvailable(): Boolean {
        // False while no view has been shown yet.
        return receiptView?.isPromoAvailable() ?: false
    }

    override fun showPromo() {
        receiptView?.showPromo()
    }

    override fun hidePromo() {
        receiptView?.hidePromo()
    }

    private fun createPresenter(): ReceiptViewPresenter {
        // Passes this delegate twice, once as the view and once as the info provider, along with
        // the application context.
        return Locator.from(activity).locate(PresenterFactory::class.java).createReceiptViewPresenter(this, this,
                activity.applicationContext, placeOfShowing, interactorFactory)
    }

    interface AttachOwner {
        fun openPart(partId: String)
    }

    companion object {
        /** The system download of the url, as a web page's "save file" also asks it. */
        fun enqueueDownload(context: Context, url: String) {
            // If the service is null, no download is requested and no error is raised.
            val manager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager?
            manager?.run {
                // The notification is visible while the download runs and stays after it
                // completes.
                val downloadRequest = DownloadManager.Request(Uri.parse(url))
                        .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                enqueue(downloadRequest)
            }
        }
    }
}
