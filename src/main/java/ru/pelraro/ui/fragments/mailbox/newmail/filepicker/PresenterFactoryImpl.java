/*
 * Creates presenters for the file picker, the tutorial and several mailbox plate and payment
 * screens. Shared dependencies are resolved once in the constructor, so every file picker
 * presenter built by one factory uses the same data manager, thumbnail source, gallery change
 * observable and thumbnail loader. The other presenters mostly receive the caller's arguments
 * unchanged.
 */
package ru.pelraro.ui.fragments.mailbox.newmail.filepicker;

import android.content.Context;

import ru.pelraro.MailApplication;
import ru.pelraro.auth.AccountManagerWrapper;
import ru.pelraro.filemanager.loaders.AsyncThumbnailLoader;
import ru.pelraro.filemanager.loaders.AsyncThumbnailLoaderImpl;
import ru.pelraro.filemanager.thumbsource.ThumbnailSource;
import ru.pelraro.interactor.InteractorFactory;
import ru.pelraro.logic.cmd.Observable;
import ru.pelraro.logic.content.impl.CommonDataManager;
import ru.pelraro.ui.auth.welcome.WelcomeLoginPresenter;
import ru.pelraro.ui.auth.welcome.WelcomeLoginPresenterImpl;
import ru.pelraro.ui.bonus.presenter.BonusListPresenter;
import ru.pelraro.ui.bonus.presenter.BonusListPresenterImpl;
import ru.pelraro.ui.fragments.mailbox.PresenterFactory;
import ru.pelraro.ui.fragments.mailbox.newmail.filepicker.navigator.Navigator;
import ru.pelraro.ui.fragments.mailbox.plates.PlaceOfShowing;
import ru.pelraro.ui.fragments.mailbox.plates.PlatePresenter;
import ru.pelraro.ui.fragments.mailbox.plates.abandonedCart.AbandonedCartViewPresenter;
import ru.pelraro.ui.fragments.mailbox.plates.abandonedCart.AbandonedCartViewPresenterImpl;
import ru.pelraro.ui.fragments.mailbox.plates.fines.FinesViewPresenter;
import ru.pelraro.ui.fragments.mailbox.plates.fines.FinesViewPresenterImpl;
import ru.pelraro.ui.fragments.mailbox.plates.mailslist.fines.FinesPlatePresenter;
import ru.pelraro.ui.fragments.mailbox.plates.mailslist.fines.FinesPlatePresenterImpl;
import ru.pelraro.ui.fragments.mailbox.plates.mailslist.fines.FinesPlateWithMapPresenter;
import ru.pelraro.ui.fragments.mailbox.plates.mailslist.fines.FinesPlateWithMapPresenterImpl;
import ru.pelraro.ui.fragments.mailbox.plates.mailslist.payments.PaymentsPlatePresenter;
import ru.pelraro.ui.fragments.mailbox.plates.mailslist.payments.PaymentsPlatePresenterImpl;
import ru.pelraro.ui.fragments.mailbox.plates.mobilesPayment.MobilesPaymentViewPresenter;
import ru.pelraro.ui.fragments.mailbox.plates.mobilesPayment.MobilesPaymentViewPresenterImpl;
import ru.pelraro.ui.fragments.mailbox.plates.moneta.MonetaViewPresenter;
import ru.pelraro.ui.fragments.mailbox.plates.moneta.MonetaViewPresenterImpl;
import ru.pelraro.ui.fragments.mailbox.plates.receipt.ReceiptViewPresenter;
import ru.pelraro.ui.fragments.mailbox.plates.receipt.ReceiptViewPresenterImpl;
import ru.pelraro.ui.fragments.tutorial.MailsTutorialPresenter;
import ru.pelraro.ui.fragments.tutorial.MailsTutorialPresenterImpl;
import ru.pelraro.ui.fragments.tutorial.QuickActionsTutorialProvider;
import ru.pelraro.ui.fragments.tutorial.TutorialManager;
import ru.pelraro.ui.fragments.tutorial.editmode.EditModeTutorialProvider;
import ru.pelraro.utils.Locator;

public class PresenterFactoryImpl implements PresenterFactory {
    private final ThumbnailSource thumbnailSource;
    private final CommonDataManager dataManager;
    private final Observable<ThumbnailsChangeObserver> changeObservable;
    private final AsyncThumbnailLoader thumbnailLoader;
    private final TutorialManager tutorialManager;
    private final AccountManagerWrapper accountManager;

    /**
     * The context is cast directly to MailApplication, so it must be that application object
     * itself; any other context type throws ClassCastException here.
     */
    public PresenterFactoryImpl(Context context) {
        this.thumbnailSource = Locator.from(context).locate(ThumbnailSource.class);
        this.dataManager = CommonDataManager.from(context);
        // One observable per factory: every file picker presenter from this factory registers on
        // this same instance when it starts observing.
        this.changeObservable = new GalleryContentObservable(context);
        this.thumbnailLoader = AsyncThumbnailLoaderImpl.getInstance(context);
        this.tutorialManager = TutorialManager.from(context);
        this.accountManager = ((MailApplication) context).getAccountManagerWrapper();
    }

    @Override
    public FilePickerPresenter createFilePickerPresenter(Navigator navigator, FilePickerPresenter.View view, FilePickerPresenter.PermissionValidator permissionValidator, FilePickerPresenter.EditStateInfoProvider provider) {
        // The navigator, view, permission validator and edit-state provider are per screen; the
        // remaining four arguments come from the shared fields.
        return new FilePickerPresenterImpl(navigator, thumbnailSource, dataManager, changeObservable, thumbnailLoader, view, permissionValidator, provider);
    }

    @Override
    public MailsTutorialPresenter createMailsTutorialPresenter(MailsTutorialPresenter.View view, EditModeTutorialProvider editModeProvider, QuickActionsTutorialProvider quickActionsProvider) {
        // This is the only creator shown that uses the tutorial manager field.
        return new MailsTutorialPresenterImpl(view, editModeProvider, quickActionsProvider, tutorialManager);
    }

    /**
     * The receipt, abandoned-cart, fines, mobile-payment and Moneta presenters take the context,
     * place of showing and interactor factory from the caller and use none of the factory's
     * fields.
     */
    @Override
    public ReceiptViewPresenter createReceiptViewPresenter(ReceiptViewPresenter.View view, ReceiptViewPresenter.ReceiptInfoProvider dataProvider, Context context, PlaceOfShowing placeOfShowing, InteractorFactory interactorFactory) {
        return new ReceiptViewPresenterImpl(view, dataProvider, context, placeOfShowing, interactorFactory);
    }

    @Override
    public AbandonedCartViewPresenter createAbandonedCartViewPresenter(AbandonedCartViewPresenter.View view, PlatePresenter.InfoProvider dataProvider, Context context, PlaceOfShowing placeOfShowing, InteractorFactory interactorFactory) {
        return new AbandonedCartViewPresenterImpl(view, dataProvider, context, placeOfShowing, interactorFactory);
    }

    @Override
    public FinesViewPresenter createFinesViewPresenter(FinesViewPresenter.View view, PlatePresenter.InfoProvider dataProvider, Context context, PlaceOfShowing placeOfShowing, InteractorFactory interactorFactory) {
        return new FinesViewPresenterImpl(view, dataProvider, context, placeOfShowing, interactorFactory);
    }

    @Override
    public MobilesPaymentViewPresenter createMobilesPaymentViewPresenter(MobilesPaymentViewPresenter.View view, PlatePresenter.InfoProvider dataProvider, Context context, PlaceOfShowing placeOfShowing, InteractorFactory interactorFactory) {
        return new MobilesPaymentViewPresenterImpl(view, dataProvider, context, placeOfShowing, interactorFactory);
    }

    @Override
    public MonetaViewPresenter createMonetaViewPresenter(MonetaViewPresenter.View view, PlatePresenter.InfoProvider dataProvider, MonetaViewPresenter.CategoryProvider categoriesProvider, Context context, PlaceOfShowing placeOfShowing, InteractorFactory interactorFactory) {
        return new MonetaViewPresenterImpl(view, dataProvider, categoriesProvider, context, placeOfShowing, interactorFactory);
    }

    /**
     * The bonus list, welcome login, payments plate and both fines plate presenters are built only
     * from the view and context the caller passes in.
     */
    @Override
    public BonusListPresenter createBonusListPresenter(BonusListPresenter.View view, Context context) {
        return new BonusListPresenterImpl(view, context);
    }

    @Override
    public WelcomeLoginPresenter createWelcomeLoginPresenter(WelcomeLoginPresenter.View view, Context context) {
        return new WelcomeLoginPresenterImpl(view, context);
    }

    @Override
    public PaymentsPlatePresenter createPaymentsPlatePresenter(PaymentsPlatePresenter.View view, Context context) {
        return new PaymentsPlatePresenterImpl(view, context);
    }

    @Override
    public FinesPlatePresenter createFinesPlatePresenter(FinesPlatePresenter.View view, Context context) {
        return new FinesPlatePresenterImpl(view, context);
    }

    @Override
    public FinesPlateWithMapPresenter createFinesPlateWithMapPresenter(FinesPlateWithMapPresenter.View view, Context context) {
        return new FinesPlateWithMapPresenterImpl(view, context);
    }

}
