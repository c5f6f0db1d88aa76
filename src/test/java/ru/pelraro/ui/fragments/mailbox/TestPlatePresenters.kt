package ru.pelraro.ui.fragments.mailbox

import android.content.Context
import ru.pelraro.interactor.InteractorFactory
import ru.pelraro.ui.fragments.mailbox.plates.PlaceOfShowing
import ru.pelraro.ui.fragments.mailbox.plates.PlatePresenter
import ru.pelraro.ui.fragments.mailbox.plates.abandonedCart.AbandonedCartViewPresenter
import ru.pelraro.ui.fragments.mailbox.plates.abandonedCart.AbandonedCartViewPresenterImpl
import ru.pelraro.ui.fragments.mailbox.plates.fines.FinesViewPresenter
import ru.pelraro.ui.fragments.mailbox.plates.fines.FinesViewPresenterImpl
import ru.pelraro.ui.fragments.mailbox.plates.mailslist.fines.FinesPlatePresenter
import ru.pelraro.ui.fragments.mailbox.plates.mailslist.fines.FinesPlatePresenterImpl
import ru.pelraro.ui.fragments.mailbox.plates.mailslist.fines.FinesPlateWithMapPresenter
import ru.pelraro.ui.fragments.mailbox.plates.mailslist.fines.FinesPlateWithMapPresenterImpl
import ru.pelraro.ui.fragments.mailbox.plates.mailslist.payments.PaymentsPlatePresenter
import ru.pelraro.ui.fragments.mailbox.plates.mailslist.payments.PaymentsPlatePresenterImpl
import ru.pelraro.ui.fragments.mailbox.plates.mobilesPayment.MobilesPaymentViewPresenter
import ru.pelraro.ui.fragments.mailbox.plates.mobilesPayment.MobilesPaymentViewPresenterImpl
import ru.pelraro.ui.fragments.mailbox.plates.moneta.MonetaViewPresenter
import ru.pelraro.ui.fragments.mailbox.plates.moneta.MonetaViewPresenterImpl
import ru.pelraro.ui.fragments.mailbox.plates.receipt.ReceiptViewPresenter
import ru.pelraro.ui.fragments.mailbox.plates.receipt.ReceiptViewPresenterImpl

/** The plates' presenters as newmail/filepicker/PresenterFactoryImpl gives them (it waits for presenters of other areas). */
object TestPlatePresenters : PresenterFactory {
    override fun createFinesPlatePresenter(view: FinesPlatePresenter.View, context: Context) = FinesPlatePresenterImpl(view, context)
    override fun createFinesPlateWithMapPresenter(view: FinesPlateWithMapPresenter.View, context: Context) =
        FinesPlateWithMapPresenterImpl(view, context)
    override fun createPaymentsPlatePresenter(view: PaymentsPlatePresenter.View, context: Context) = PaymentsPlatePresenterImpl(view, context)
    override fun createReceiptViewPresenter(view: ReceiptViewPresenter.View, dataProvider: ReceiptViewPresenter.ReceiptInfoProvider,
            context: Context, placeOfShowing: PlaceOfShowing, interactorFactory: InteractorFactory) =
        ReceiptViewPresenterImpl(view, dataProvider, context, placeOfShowing, interactorFactory)
    override fun createAbandonedCartViewPresenter(view: AbandonedCartViewPresenter.View, dataProvider: PlatePresenter.InfoProvider,
            context: Context, placeOfShowing: PlaceOfShowing, interactorFactory: InteractorFactory) =
        AbandonedCartViewPresenterImpl(view, dataProvider, context, placeOfShowing, interactorFactory)
    override fun createFinesViewPresenter(view: FinesViewPresenter.View, dataProvider: PlatePresenter.InfoProvider,
            context: Context, placeOfShowing: PlaceOfShowing, interactorFactory: InteractorFactory) =
        FinesViewPresenterImpl(view, dataProvider, context, placeOfShowing, interactorFactory)
    override fun createMobilesPaymentViewPresenter(view: MobilesPaymentViewPresenter.View, dataProvider: PlatePresenter.InfoProvider,
            context: Context, placeOfShowing: PlaceOfShowing, interactorFactory: InteractorFactory) =
        MobilesPaymentViewPresenterImpl(view, dataProvider, context, placeOfShowing, interactorFactory)
    override fun createMonetaViewPresenter(view: MonetaViewPresenter.View, dataProvider: PlatePresenter.InfoProvider,
            categoriesProvider: MonetaViewPresenter.CategoryProvider, context: Context, placeOfShowing: PlaceOfShowing,
            interactorFactory: InteractorFactory) =
        MonetaViewPresenterImpl(view, dataProvider, categoriesProvider, context, placeOfShowing, interactorFactory)
}
