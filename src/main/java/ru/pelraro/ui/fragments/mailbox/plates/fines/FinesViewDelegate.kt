/*
 * Connects the fines plate on the mailbox screen to its presenter and turns presenter commands
 * into Android views and activity launches. At construction it gets a FinesViewPresenter from the
 * PresenterFactory found through Locator for the activity. The presenter then drives the UI
 * through the View callbacks. showFinesView creates the FinesView, and the other callbacks pass
 * their calls on to that stored view. openPayment and openPhotos start new activities. Visibility
 * checks go through isPlaceAllowed, paymentsMeta and the presenter, in that order.
 */
package ru.pelraro.ui.fragments.mailbox.plates.fines

import android.app.Activity
import android.content.Intent
import ru.pelraro.interactor.InteractorFactory
import ru.pelraro.logic.content.PayFromLetterPlate
import ru.pelraro.ui.fragments.mailbox.PresenterFactory
import ru.pelraro.ui.fragments.mailbox.plates.AbstractPlate
import ru.pelraro.ui.fragments.mailbox.plates.AbstractPlateDelegate
import ru.pelraro.ui.fragments.mailbox.plates.PlaceOfShowing
import ru.pelraro.ui.fragments.mailbox.plates.PlatePresenter
import ru.pelraro.ui.photos.ImageViewerActivity
import ru.pelraro.ui.webview.PaymentActivity
import ru.pelraro.util.log.Level
import ru.pelraro.util.log.LogConfig
import ru.pelraro.utils.Locator

@LogConfig(logLevel = Level.D, logTag = "FinesViewDelegate")
class FinesViewDelegate(
    host: AbstractPlateDelegate.PlateOwner,
    viewOwner: AbstractPlateDelegate.PlateViewOwner,
    activity: Activity,
    placeOfShowing: PlaceOfShowing,
    interactorFactory: InteractorFactory
) : AbstractPlateDelegate(host, viewOwner, activity, placeOfShowing, interactorFactory), PlatePresenter.InfoProvider,
    FinesViewPresenter.View {

    private var finesView: FinesView? = null
        get(): FinesView? = field
        set(value) {
            field = value
        }

    /**
     * Created once, during construction. The delegate passes itself twice, as the view and as the
     * info provider, so every presenter callback comes back to this object.
     */
    override val presenter: FinesViewPresenter = createPresenter()

    /**
     * Stays null until the first showFinesView call.
     */
    override val plate: AbstractPlate? get() = finesView

    override val payFromLetterPlate: PayFromLetterPlate
        get() = PayFromLetterPlate.FINES_VIEW

    private fun createPresenter(): FinesViewPresenter {
        return Locator.from(activity).locate(PresenterFactory::class.java)
            .createFinesViewPresenter(this, this, activity.applicationContext, placeOfShowing, interactorFactory)
    }

    /**
     * Returns true only if three things hold: the place is allowed, paymentsMeta is present and
     * the presenter accepts it. If paymentsMeta is null, the result is false and the presenter is
     * never asked.
     */
    override fun isPlateVisible(): Boolean {
        if (!isPlaceAllowed) {
            return false
        }

        val paymentMeta = paymentsMeta
        return if (paymentMeta != null) {
            presenter.isPlateApplicable(paymentMeta)
        } else false
    }

    override fun setPlateVisible(visible: Boolean) {
        presenter.setPlateVisible(visible)
    }

    /**
     * Each call builds a fresh FinesView and replaces the stored one. hidePlate takes the previous plate out before
     * the view is attached; onShown runs only when show is true.
     */
    override fun showFinesView(model: FinesViewModel, show: Boolean) {
        hidePlate()
        val view = FinesView(activity)
        view.setModel(model)
        view.setPresenter(presenter)
        viewOwner.showView(view)
        finesView = view
        if (show) onShown()
    }

    override fun showToPay(hasPhotos: Boolean) {
        // This call and the other forwards to finesView do nothing until a view has been shown.
        finesView?.showToPay(hasPhotos)
    }

    override fun showProgress() {
        finesView?.showProgress()
    }

    override fun updateState(hasPaidReceipt: Boolean, paidWithDiscount: Boolean) {
        finesView?.updateState(hasPaidReceipt, paidWithDiscount)
    }

    override fun openPayment(url: String) {
        val intent = Intent(activity, PaymentActivity::class.java)
        // The URL is sent under the "extra_url" key, and the receiving activity has to read that
        // same key.
        intent.putExtra("extra_url", url)
        activity.startActivity(intent)
    }

    override fun openPhotos(photos: List<String>) {
        activity.startActivity(ImageViewerActivity.createIntent(activity, photos))
    }

    /**
     * Returns false while no FinesView exists yet.
     */
    override fun isPromoAvailable(): Boolean = finesView != null && (finesView?.isPromoAvailable() ?: false)

    override fun showPromo() {
        finesView?.showPromo()
    }

    override fun hidePromo() {
        finesView?.hidePromo()
    }
}
