/*
 * Creates the payment plate delegates for a message shown inside a thread view: receipt, abandoned
 * cart, fines, mobile payments, Moneta and taxi. Every delegate but the taxi one is given the
 * caller's host, view owner, activity and interactor factory together with
 * PlaceOfShowing.INSIDE_THREAD, which tells it where it is placed. It mirrors
 * ReadMailPlateDelegatesFactory, which passes READ_MAIL instead, so the two must be kept in step
 * when a delegate's constructor changes.
 */
package ru.pelraro.ui.fragments.mailbox.plates

import android.app.Activity
import ru.pelraro.interactor.InteractorFactory
import ru.pelraro.ui.fragments.mailbox.MailViewFragment
import ru.pelraro.ui.fragments.mailbox.plates.abandonedCart.AbandonedCartViewDelegate
import ru.pelraro.ui.fragments.mailbox.plates.fines.FinesViewDelegate
import ru.pelraro.ui.fragments.mailbox.plates.mobilesPayment.MobilesPaymentViewDelegate
import ru.pelraro.ui.fragments.mailbox.plates.moneta.MonetaViewDelegate
import ru.pelraro.ui.fragments.mailbox.plates.receipt.ReceiptViewDelegate
import ru.pelraro.ui.fragments.mailbox.plates.taxi.TaxiDelegate

/**
 * Holds no state, and each create call builds a fresh delegate, so one factory can be shared.
 */
class ThreadPlateDelegatesFactory : PlateDelegatesFactory {

    override fun createReceiptDelegate(host: AbstractPlateDelegate.PlateOwner,
                                       viewOwner: AbstractPlateDelegate.PlateViewOwner,
                                       accessibilityProvider: AbstractPlateDelegate.AccessibilityProvider,
                                       activity: Activity,
                                       attachOwner: ReceiptViewDelegate.AttachOwner,
                                       interactorFactory: InteractorFactory): ReceiptViewDelegate {
        // Only the receipt delegate takes the attach owner, passed right after the place of
        // showing.
        return ReceiptViewDelegate(host, viewOwner, activity,
                PlaceOfShowing.INSIDE_THREAD,
                attachOwner,
                interactorFactory)
    }

    override fun createAbandonedCartDelegate(host: AbstractPlateDelegate.PlateOwner,
                                             viewOwner: AbstractPlateDelegate.PlateViewOwner,
                                             activity: Activity,
                                             interactorFactory: InteractorFactory): AbandonedCartViewDelegate {
        // These arguments follow the order host, view owner, activity, place, interactor factory,
        // the same as for fines and mobile payments.
        return AbandonedCartViewDelegate(host, viewOwner, activity,
                PlaceOfShowing.INSIDE_THREAD,
                interactorFactory)
    }

    override fun createFinesDelegate(host: AbstractPlateDelegate.PlateOwner,
                                     viewOwner: AbstractPlateDelegate.PlateViewOwner,
                                     activity: Activity,
                                     interactorFactory: InteractorFactory): FinesViewDelegate {
        // Fines delegates get no attach owner or category provider, only the common arguments.
        return FinesViewDelegate(host, viewOwner, activity,
                PlaceOfShowing.INSIDE_THREAD,
                interactorFactory)
    }

    override fun createMobilesPaymentDelegate(host: AbstractPlateDelegate.PlateOwner,
                                              viewOwner: AbstractPlateDelegate.PlateViewOwner,
                                              activity: Activity,
                                              interactorFactory: InteractorFactory): MobilesPaymentViewDelegate {
        return MobilesPaymentViewDelegate(host, viewOwner, activity,
                PlaceOfShowing.INSIDE_THREAD,
                interactorFactory)
    }

    override fun createMonetaDelegate(host: AbstractPlateDelegate.PlateOwner,
                                      viewOwner: AbstractPlateDelegate.PlateViewOwner,
                                      accessibilityProvider: AbstractPlateDelegate.AccessibilityProvider,
                                      activity: Activity,
                                      categoryProvider: MonetaViewDelegate.MessageCategoryProvider,
                                      interactorFactory: InteractorFactory): MonetaViewDelegate {
        // For Moneta the category provider sits between INSIDE_THREAD and the interactor factory.
        return MonetaViewDelegate(host, viewOwner, activity,
                PlaceOfShowing.INSIDE_THREAD,
                categoryProvider,
                interactorFactory)
    }

    /**
     * Taxi delegates depend on the fragment only, with no place of showing, so this line matches
     * the one in ReadMailPlateDelegatesFactory.
     */
    override fun createTaxiDelegate(fragment: MailViewFragment): TaxiDelegate = TaxiDelegate(fragment)
}
