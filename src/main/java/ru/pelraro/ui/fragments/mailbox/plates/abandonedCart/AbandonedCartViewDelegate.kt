/*
 * Connects the abandoned-cart plate's presenter to an on-screen AbandonedCartView. The presenter
 * is built through the PresenterFactory found by Locator, with this delegate passed in both as its
 * view and as its info provider. Visibility requests go to the presenter, which calls back
 * showModel; that call replaces any earlier plate with a new view wired to the same presenter.
 * Progress, receipt and promo calls go to the current view and do nothing while no view exists,
 * and a payment opens PaymentActivity with the URL as an extra.
 */
package ru.pelraro.ui.fragments.mailbox.plates.abandonedCart

import android.app.Activity
import android.content.Intent
import ru.pelraro.interactor.InteractorFactory
import ru.pelraro.logic.content.PayFromLetterPlate
import ru.pelraro.ui.fragments.mailbox.PresenterFactory
import ru.pelraro.ui.fragments.mailbox.plates.AbstractPlate
import ru.pelraro.ui.fragments.mailbox.plates.AbstractPlateDelegate
import ru.pelraro.ui.fragments.mailbox.plates.PlaceOfShowing
import ru.pelraro.ui.fragments.mailbox.plates.PlatePresenter
import ru.pelraro.ui.webview.PaymentActivity
import ru.pelraro.util.log.Level
import ru.pelraro.util.log.LogConfig
import ru.pelraro.utils.Locator

@LogConfig(logLevel = Level.D, logTag = "AbandonedCartViewDelegate")
class AbandonedCartViewDelegate(
    host: AbstractPlateDelegate.PlateOwner,
    viewOwner: AbstractPlateDelegate.PlateViewOwner,
    activity: Activity,
    placeOfShowing: PlaceOfShowing,
    interactorFactory: InteractorFactory
): AbstractPlateDelegate(host, viewOwner, activity, placeOfShowing, interactorFactory),
    PlatePresenter.InfoProvider, AbandonedCartViewPresenter.View {

    private var abandonedCartView: AbandonedCartView? = null

    /**
     * Set during construction; createPresenter reads the inherited activity, placeOfShowing and
     * interactorFactory, which the superclass constructor has already set.
     */
    override val presenter = createPresenter()

    override val plate: AbstractPlate? get() = view

    /**
     * False when the place is not allowed, when paymentsMeta is null, or when the presenter
     * rejects the meta.
     */
    override fun isPlateVisible() = isPlaceAllowed && paymentsMeta?.let { presenter.isPlateApplicable(it) } ?: false

    override fun setPlateVisible(visible: Boolean) {
        presenter.setPlateVisible(visible)
    }

    override fun showModel(model: AbandonedCartViewModel, isPlateVisible: Boolean) {
        // The old plate is removed first, so each call leaves exactly one cart view shown, and the
        // latest model replaces the earlier one.
        hidePlate()
        val cartView = AbandonedCartView(activity).apply {
            setModel(model)
            setPresenter(this@AbandonedCartViewDelegate.presenter)
        }
        viewOwner.showView(cartView)
        abandonedCartView = cartView

        // onShown runs only when the caller reports the plate as visible, so promo and shown
        // handling do not fire for a hidden plate.
        if (isPlateVisible) {
            onShown()
        }
    }

    override fun hideProgress() {
        abandonedCartView?.hideProgress()
    }

    override fun showProgress() {
        abandonedCartView?.showProgress()
    }

    override fun setReceiptVisible(visible: Boolean) {
        abandonedCartView?.setReceiptVisible(visible)
    }

    override fun openPayment(url: String) {
        activity.startActivity(Intent(activity, PaymentActivity::class.java).apply {
            putExtra("extra_url", url)
        })
    }

    /**
     * With no view yet, no promo can be offered.
     */
    override fun isPromoAvailable() = abandonedCartView?.isPromoAvailable() ?: false

    override fun showPromo() {
        abandonedCartView?.showPromo()
    }

    override fun hidePromo() {
        abandonedCartView?.hidePromo()
    }

    protected val view: AbandonedCartView?
        get() = abandonedCartView

    protected val abandonedCartPresenter: AbandonedCartViewPresenter
        get() = presenter

    override val payFromLetterPlate = PayFromLetterPlate.ABANDONED_CART_VIEW

    private fun createPresenter(): AbandonedCartViewPresenter = Locator.from(activity)
        .locate(PresenterFactory::class.java)
        .createAbandonedCartViewPresenter(this, this, activity.applicationContext, placeOfShowing, interactorFactory)
}
