/*
 * Hosts the mobile-payment plate and acts as both the presenter's view and its info provider. The
 * presenter comes from the PresenterFactory found through Locator and receives this delegate in
 * both roles. The presenter calls showModel, and each call replaces the current plate with a new
 * MobilesPaymentView. Promo calls go to the current plate and do nothing when no plate exists.
 * setPlateVisible hands the decision to the presenter, and isPlateVisible is true only when
 * showing is allowed here and the presenter accepts the current payments meta.
 */
package ru.pelraro.ui.fragments.mailbox.plates.mobilesPayment

import android.app.Activity
import android.content.Intent

import ru.pelraro.interactor.InteractorFactory
import ru.pelraro.logic.content.PayFromLetterPlate
import ru.pelraro.ui.fragments.mailbox.PresenterFactory
import ru.pelraro.ui.fragments.mailbox.plates.AbstractPlateDelegate
import ru.pelraro.ui.fragments.mailbox.plates.PlaceOfShowing
import ru.pelraro.ui.fragments.mailbox.plates.PlatePresenter
import ru.pelraro.ui.webview.AuthorizedWebViewActivity
import ru.pelraro.util.log.Level
import ru.pelraro.util.log.LogConfig
import ru.pelraro.utils.Locator

@LogConfig(logTag = "MobilesPaymentViewDelegate", logLevel = Level.D)
class MobilesPaymentViewDelegate(
    host: AbstractPlateDelegate.PlateOwner,
    viewOwner: AbstractPlateDelegate.PlateViewOwner,
    activity: Activity,
    placeOfShowing: PlaceOfShowing,
    interactorFactory: InteractorFactory
) : AbstractPlateDelegate(host, viewOwner, activity, placeOfShowing, interactorFactory),
    PlatePresenter.InfoProvider, MobilesPaymentViewPresenter.View {

    override val payFromLetterPlate: PayFromLetterPlate = PayFromLetterPlate.MOBILES_PAYMENT_VIEW
    /**
     * This runs while the delegate is still being constructed, and the unfinished delegate is
     * passed as both view and info provider.
     */
    override val presenter: MobilesPaymentViewPresenter = createPresenter()
    override val plate: MobilesPaymentView?
        get() = view

    private var view: MobilesPaymentView? = null

    override fun showModel(model: MobilesPaymentViewModel, notifyShown: Boolean) {
        // The old plate is hidden first, and a fresh view is built instead of rebinding the old
        // one.
        hidePlate()
        val view = MobilesPaymentView(activity)
        view.model = model
        // This is set right after the model; bindModel does not use the presenter, so the order
        // only matters for later taps.
        view.presenter = presenter
        viewOwner.showView(view)
        this.view = view

        if (notifyShown) {
            // The presenter passes the `visible` argument of setPlateVisible here, so
            // setPlateVisible(false) still builds and shows the view but skips onShown.
            onShown()
        }
    }

    override fun openUrl(url: String) {
        activity.startActivity(Intent(activity, AuthorizedWebViewActivity::class.java)
            .putExtra("extra_url", url))
    }

    override fun isPromoAvailable() = view?.isPromoAvailable() ?: false

    override fun hidePromo() {
        view?.hidePromo()
    }

    override fun showPromo() {
        view?.showPromo()
    }

    /**
     * Elvis binds tighter than &&, so a null paymentsMeta gives false, and a false isPlaceAllowed
     * skips the presenter check.
     */
    override fun isPlateVisible() = isPlaceAllowed && paymentsMeta?.let { presenter.isPlateApplicable(it) } ?: false

    override fun setPlateVisible(visible: Boolean) {
        presenter.setPlateVisible(visible)
    }

    private fun createPresenter(): MobilesPaymentViewPresenter {
        return Locator.from(activity).locate(PresenterFactory::class.java).run {
            createMobilesPaymentViewPresenter(this@MobilesPaymentViewDelegate, this@MobilesPaymentViewDelegate, activity.applicationContext, placeOfShowing, interactorFactory)
        }
    }
}
