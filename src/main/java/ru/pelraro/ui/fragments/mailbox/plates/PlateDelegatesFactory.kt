/*
 * Declares one builder for each kind of payment plate delegate, and each builder returns its
 * concrete delegate type. Most builders take the owner, view owner, activity and interactor
 * factory. Moneta and receipt delegates also take an accessibility provider, and taxi takes only
 * the fragment.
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

interface PlateDelegatesFactory {
    /**
     * Also takes an accessibility provider and a message category provider, which only the moneta
     * builder takes.
     */
    fun createMonetaDelegate(owner: AbstractPlateDelegate.PlateOwner, viewOwner: AbstractPlateDelegate.PlateViewOwner,
                             accessibilityProvider: AbstractPlateDelegate.AccessibilityProvider,
                             activity: Activity,
                             messageCategoryProvider: MonetaViewDelegate.MessageCategoryProvider,
                             interactorFactory: InteractorFactory): MonetaViewDelegate

    /**
     * Besides the shared inputs, this takes an accessibility provider and an AttachOwner, which
     * only the receipt builder takes.
     */
    fun createReceiptDelegate(owner: AbstractPlateDelegate.PlateOwner, viewOwner: AbstractPlateDelegate.PlateViewOwner,
                              accessibilityProvider: AbstractPlateDelegate.AccessibilityProvider,
                              activity: Activity, attachOwner: ReceiptViewDelegate.AttachOwner,
                              interactorFactory: InteractorFactory): ReceiptViewDelegate

    /**
     * Takes only the mail view fragment and no owner, activity or interactor factory.
     */
    fun createTaxiDelegate(fragment: MailViewFragment): TaxiDelegate

    /**
     * Takes only the four shared inputs, with no accessibility provider.
     */
    fun createFinesDelegate(owner: AbstractPlateDelegate.PlateOwner, viewOwner: AbstractPlateDelegate.PlateViewOwner,
                            activity: Activity,
                            interactorFactory: InteractorFactory): FinesViewDelegate

    /**
     * Same inputs as the fines builder: owner, view owner, activity and interactor factory.
     */
    fun createAbandonedCartDelegate(owner: AbstractPlateDelegate.PlateOwner,
                                    viewOwner: AbstractPlateDelegate.PlateViewOwner,
                                    activity: Activity,
                                    interactorFactory : InteractorFactory): AbandonedCartViewDelegate

    /**
     * Same four inputs as the fines and abandoned cart builders.
     */
    fun createMobilesPaymentDelegate(owner: AbstractPlateDelegate.PlateOwner,
                                                              viewOwner: AbstractPlateDelegate.PlateViewOwner,
                                                              activity: Activity,
                                                              interactorFactory: InteractorFactory):MobilesPaymentViewDelegate
}
