/*
 * Connects the Moneta payment plate to a mail screen. It gets its presenter from a
 * PresenterFactory found through the activity and passes itself as the view, the info provider and
 * the category provider. The plate is visible only if the place is allowed and the presenter
 * accepts the current payments meta. The presenter then calls showMonetaView, which builds a new
 * MonetaView each time. Progress and receipt calls go to the current plate and do nothing while no
 * plate exists. Payment links open in PaymentActivity with the URL under the "extra_url" extra.
 */
package ru.pelraro.ui.fragments.mailbox.plates.moneta

import android.app.Activity
import android.content.Intent
import ru.pelraro.interactor.InteractorFactory
import ru.pelraro.logic.content.MailItemTransactionCategory
import ru.pelraro.logic.content.PayFromLetterPlate
import ru.pelraro.ui.fragments.mailbox.PresenterFactory
import ru.pelraro.ui.fragments.mailbox.plates.AbstractPlateDelegate
import ru.pelraro.ui.fragments.mailbox.plates.PlaceOfShowing
import ru.pelraro.ui.fragments.mailbox.plates.PlatePresenter
import ru.pelraro.ui.webview.PaymentActivity
import ru.pelraro.util.log.Level
import ru.pelraro.util.log.LogConfig
import ru.pelraro.utils.Locator

@LogConfig(logLevel = Level.D, logTag = "MonetaViewDelegate")
class MonetaViewDelegate(
    host: AbstractPlateDelegate.PlateOwner,
    viewOwner: AbstractPlateDelegate.PlateViewOwner,
    activity: Activity,
    placeOfShowing: PlaceOfShowing,
    private val categoryProvider: MessageCategoryProvider,
    interactorFactory: InteractorFactory
) : AbstractPlateDelegate(host, viewOwner, activity, placeOfShowing, interactorFactory),
    PlatePresenter.InfoProvider,
    MonetaViewPresenter.CategoryProvider,
    MonetaViewPresenter.View {

    override var plate: MonetaView? = null
        protected set

    /**
     * Set during construction, so the presenter receives this delegate before payFromLetterPlate
     * below has been assigned.
     */
    override val presenter: MonetaViewPresenter = createPresenter()

    override val payFromLetterPlate: PayFromLetterPlate = PayFromLetterPlate.MONETA

    override fun isPlateVisible(): Boolean {
        if (!isPlaceAllowed) return false
        // Returns false when paymentsMeta is null, even if the place is allowed.
        return paymentsMeta?.let { presenter.isPlateApplicable(it) } ?: false
    }

    override fun setPlateVisible(notifyShown: Boolean) {
        presenter.setPlateVisible(notifyShown)
    }

    /**
     * hidePlate takes the previous plate out before the view is built. Each call creates a fresh MonetaView and
     * replaces the plate reference. onShown fires only when notifyShown is true.
     */
    override fun showMonetaView(model: MonetaViewModel, notifyShown: Boolean) {
        hidePlate()
        MonetaView(activity).run {
            setModel(model)
            setPresenter(presenter)
            viewOwner.showView(this)
            // The reference is set only after the view owner holds the view, so later progress and
            // receipt calls reach the new view and not the hidden one.
            plate = this
            if (notifyShown) {
                onShown()
            }
        }
    }

    override fun openPaymentPage(url: String) {
        activity.startActivity(Intent(activity, PaymentActivity::class.java).putExtra("extra_url", url))
    }

    override fun hideProgress() {
        plate?.hideProgress()
    }

    override fun showProgress() {
        plate?.showProgress()
    }

    override fun setReceiptVisible(visible: Boolean) {
        plate?.setReceiptVisible(visible)
    }

    /**
     * Never returns null, although the presenter's interface allows a null category.
     */
    override fun getTransactionCategory() = categoryProvider.getCategory()

    private fun createPresenter(): MonetaViewPresenter =
        Locator.from(activity)
            .locate(PresenterFactory::class.java)
            .createMonetaViewPresenter(this, this, this, activity.applicationContext, placeOfShowing, interactorFactory)

    interface MessageCategoryProvider {
        fun getCategory(): MailItemTransactionCategory
    }
}
