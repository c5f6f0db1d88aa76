/*
 * Declares one factory method per presenter. These cover the file picker, the mails tutorial, the
 * bonus list and the welcome login, three mails-list plates, and five plates shown inside a
 * message. Each method takes the view its presenter drives, and ten of the twelve also take a
 * Context. Callers depend only on this interface, and an implementation decides how each presenter
 * is built.
 */
package ru.pelraro.ui.fragments.mailbox;

import android.content.Context;

import ru.pelraro.interactor.InteractorFactory;
import ru.pelraro.ui.auth.welcome.WelcomeLoginPresenter;
import ru.pelraro.ui.bonus.presenter.BonusListPresenter;
import ru.pelraro.ui.fragments.mailbox.newmail.filepicker.FilePickerPresenter;
import ru.pelraro.ui.fragments.mailbox.newmail.filepicker.navigator.Navigator;
import ru.pelraro.ui.fragments.mailbox.plates.PlaceOfShowing;
import ru.pelraro.ui.fragments.mailbox.plates.PlatePresenter;
import ru.pelraro.ui.fragments.mailbox.plates.abandonedCart.AbandonedCartViewPresenter;
import ru.pelraro.ui.fragments.mailbox.plates.fines.FinesViewPresenter;
import ru.pelraro.ui.fragments.mailbox.plates.mobilesPayment.MobilesPaymentViewPresenter;
import ru.pelraro.ui.fragments.mailbox.plates.moneta.MonetaViewPresenter;
import ru.pelraro.ui.fragments.mailbox.plates.receipt.ReceiptViewPresenter;

import ru.pelraro.ui.fragments.mailbox.plates.mailslist.fines.FinesPlatePresenter;
import ru.pelraro.ui.fragments.mailbox.plates.mailslist.fines.FinesPlateWithMapPresenter;
import ru.pelraro.ui.fragments.mailbox.plates.mailslist.payments.PaymentsPlatePresenter;
import ru.pelraro.ui.fragments.tutorial.MailsTutorialPresenter;
import ru.pelraro.ui.fragments.tutorial.QuickActionsTutorialProvider;
import ru.pelraro.ui.fragments.tutorial.editmode.EditModeTutorialProvider;

/**
 * Gives the file picker, the mails tutorial and the mail screens' plates their presenters; the app registers it in
 * the Locator.
 */
public interface PresenterFactory {

    /**
     * The picker's presenter gets a navigator, a permission validator and an edit-state provider
     * besides its view, and no Context.
     */
    FilePickerPresenter createFilePickerPresenter(Navigator navigator, FilePickerPresenter.View view, FilePickerPresenter.PermissionValidator permissionValidator, FilePickerPresenter.EditStateInfoProvider provider);

    /**
     * The tutorial presenter combines the edit-mode and quick-actions tutorial providers; it takes
     * no Context either.
     */
    MailsTutorialPresenter createMailsTutorialPresenter(MailsTutorialPresenter.View view, EditModeTutorialProvider editModeProvider, QuickActionsTutorialProvider quickActionsProvider);

    BonusListPresenter createBonusListPresenter(BonusListPresenter.View view, Context context);

    WelcomeLoginPresenter createWelcomeLoginPresenter(WelcomeLoginPresenter.View view, Context context);

    /**
     * The three mails-list plate presenters take only their view and a Context, with no place of
     * showing or interactor factory.
     */
    FinesPlatePresenter createFinesPlatePresenter(FinesPlatePresenter.View view, Context context);

    FinesPlateWithMapPresenter createFinesPlateWithMapPresenter(FinesPlateWithMapPresenter.View view, Context context);

    PaymentsPlatePresenter createPaymentsPlatePresenter(PaymentsPlatePresenter.View view, Context context);


    /**
     * The five in-message plate methods add a data provider, a PlaceOfShowing and an
     * InteractorFactory; the receipt's provider is its own ReceiptInfoProvider, unlike the shared
     * PlatePresenter.InfoProvider of the other four.
     */
    ReceiptViewPresenter createReceiptViewPresenter(ReceiptViewPresenter.View view, ReceiptViewPresenter.ReceiptInfoProvider dataProvider, Context context, PlaceOfShowing placeOfShowing, InteractorFactory interactorFactory);

    AbandonedCartViewPresenter createAbandonedCartViewPresenter(AbandonedCartViewPresenter.View view, PlatePresenter.InfoProvider dataProvider, Context context, PlaceOfShowing placeOfShowing, InteractorFactory interactorFactory);

    FinesViewPresenter createFinesViewPresenter(FinesViewPresenter.View view, PlatePresenter.InfoProvider dataProvider, Context context, PlaceOfShowing placeOfShowing, InteractorFactory interactorFactory);

    MobilesPaymentViewPresenter createMobilesPaymentViewPresenter(MobilesPaymentViewPresenter.View view, PlatePresenter.InfoProvider dataProvider, Context context, PlaceOfShowing placeOfShowing, InteractorFactory interactorFactory);

    /**
     * Moneta is the only one that also takes a category provider.
     */
    MonetaViewPresenter createMonetaViewPresenter(MonetaViewPresenter.View view, PlatePresenter.InfoProvider dataProvider, MonetaViewPresenter.CategoryProvider categoriesProvider, Context context, PlaceOfShowing placeOfShowing, InteractorFactory interactorFactory);
}
