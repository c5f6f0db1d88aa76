/*
 * Links a plate's owner, view owner and presenter. The owner supplies message ids and payment
 * meta. refresh asks the presenter to request meta, and the presenter answers through the View
 * methods, which open links through the located Navigator or show an error report. Activity
 * callbacks reach the presenter in order: state is saved and restored, onResume updates the
 * payment status, and onShown reports the first showing, which markPromoShown then depends on.
 */
package ru.pelraro.ui.fragments.mailbox.plates

import android.app.Activity
import android.os.Bundle
import ru.pelraro.arbiter.SuccessObserver
import ru.pelraro.config.ConfigurationRepository
import ru.pelraro.interactor.InteractorFactory
import ru.pelraro.logic.content.MailPaymentsMeta
import ru.pelraro.logic.content.PayFromLetterPlate
import ru.pelraro.logic.navigation.Navigator
import ru.pelraro.logic.navigation.NavigatorPendingAction
import ru.pelraro.logic.navigation.executor.ActivityContextExecutor
import ru.pelraro.mailbox.cmd.Schedulers
import ru.pelraro.util.reporter.AppReporter
import ru.pelraro.utils.Locator

/**
 * Shared plumbing for payment plates: forwards refresh and lifecycle calls to the presenter and
 * expands and collapses the plate for it.
 */
abstract class AbstractPlateDelegate(
        protected val host: PlateOwner,
        protected val viewOwner: PlateViewOwner,
        protected val activity: Activity,
        protected val placeOfShowing: PlaceOfShowing,
        protected val interactorFactory: InteractorFactory
) : Plate, PlatePresenter.InfoProvider, PlatePresenter.View {

    /**
     * Each getter is read when it is needed. paymentsMeta reads paymentMetaInfo again on every
     * access and does not cache it.
     */
    interface PlateOwner {
        val paymentMetaInfo: MailPaymentsMeta?
        val messageId: String
        val messageRowId: Long
        val folderName: String
        val login: String
    }

    /**
     * hidePlate passes the plate view to hideView. What showing and hiding mean is up to the
     * owner.
     */
    interface PlateViewOwner {
        fun showView(view: android.view.View)
        fun hideView(view: android.view.View)
    }

    /**
     * Empty interface. The factory asks for one only when it creates moneta and receipt delegates.
     */
    interface AccessibilityProvider

    /**
     * Makes presenter.onPlateShown run at most once per delegate, on the first onShown while the plate
     * is on screen.
     */
    private var shownOnce = false

    /**
     * May be null. Every plate operation here then does nothing or returns false.
     */
    protected abstract val plate: AbstractPlate?
    protected abstract val presenter: PlatePresenter
    /**
     * isPlaceAllowed looks this value up in the configured plate lists.
     */
    protected abstract val payFromLetterPlate: PayFromLetterPlate
    override val paymentsMeta: MailPaymentsMeta?
        get() = host.paymentMetaInfo

    override val messageId: String
        get() = host.messageId

    /**
     * The row id and folder come from the host. The outcome returns through the presenter, not as
     * a return value.
     */
    override fun refresh() {
        presenter.requestPaymentMeta(messageId, host.messageRowId, host.folderName)
    }

    /**
     * INVISIBLE and GONE both count as not visible. A null plate gives false because null never
     * equals VISIBLE.
     */
    override fun isPlateViewVisible(): Boolean = plate?.visibility == android.view.View.VISIBLE

    /**
     * A null plate counts as not expanded.
     */
    override fun isExpanded(): Boolean = plate?.isExpanded ?: false


    override fun expand() {
        plate?.expand()
    }

    override fun collapse() {
        plate?.collapse()
    }

    override fun openLink(url: String) {
        // The URL is resolved through the Navigator located from the activity and observed on the
        // main thread. The pending action runs in an activity-context executor only from onDone.
        Locator.from(activity).locate(Navigator::class.java).resolve(url).observe(Schedulers.mainThread(), object : SuccessObserver<NavigatorPendingAction>() {
            override fun onDone(result: NavigatorPendingAction) {
                result.execute(ActivityContextExecutor(activity))
            }
        })
    }

    override fun showMessage(messageResId: Int) {
        AppReporter.from(activity).error().withText(messageResId).show()
    }

    fun onSaveInstanceState(state: Bundle) {
        presenter.saveState(state)
    }

    fun onRestoreInstanceState(state: Bundle) {
        presenter.restoreState(state)
    }

    fun onResume() {
        presenter.updatePaymentStatus()
    }

    fun onShown() {
        // isShown is false until the plate and its ancestors are visible and attached. An early
        // call therefore does nothing, and a later call can still report the first showing.
        if (plate?.isShown == true && !shownOnce) {
            shownOnce = true
            presenter.onPlateShown()
        }
    }

    fun promote() {
        // The local copy lets the abstract property be smart-cast to PromotableView.
        val plate = plate
        if (plate is PromotableView) {
            plate.hidePromo()
            markPromoShown()
        }
    }

    fun promoteIfNotRotating() {
        val plate = plate
        // Unlike promote, this also requires an available promo. It does nothing while the
        // activity is being recreated for a configuration change.
        if (plate is PromotableView && plate.isPromoAvailable() && !activity.isChangingConfigurations) {
            plate.hidePromo()
            markPromoShown()
        }
    }

    fun hidePlate() {
        plate?.let(viewOwner::hideView)
    }

    /**
     * Marks the promo shown only once onShown has shown the plate to the presenter.
     */
    private fun markPromoShown() {
        if (shownOnce) {
            presenter.markPromoShown()
        }
    }

    /**
     * The configuration is read on every access. Each PlaceOfShowing value selects its own list,
     * so a plate can be allowed in one place and not the other.
     */
    protected val isPlaceAllowed: Boolean
        get() {
            val configuration = ConfigurationRepository.from(activity).configuration
            return when (placeOfShowing) {
                PlaceOfShowing.READ_MAIL -> configuration.platesInReadMail.contains(payFromLetterPlate)
                PlaceOfShowing.INSIDE_THREAD -> configuration.platesInThread.contains(payFromLetterPlate)
            }
        }

}
