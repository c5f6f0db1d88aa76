/*
 * Builds the presenters for the mail app's screens and panels, implementing PresenterFactory. The
 * constructor takes the shared dependencies once: the hosting Activity, the interactor factory,
 * analytics, the data manager, the configuration and dynamic-feature repositories, navigators and
 * providers. Each create method joins some of these with the view, listener or context the caller
 * passes. Each call builds a new presenter and nothing is cached, so the caller owns what it gets
 * back. Configuration is read from the repository when a presenter is created, not when the
 * factory is built, and the methods may be called in any order.
 */
package ru.pelraro.presenter

import android.app.Activity
import android.content.Context

import ru.pelraro.analytics.MailAppAnalytics
import ru.pelraro.attachments.AddAttachmentsPresenter
import ru.pelraro.attachments.AddAttachmentsPresenterImpl
import ru.pelraro.config.ConfigurationRepository
import ru.pelraro.dynamicfeature.DynamicFeatureRepository
import ru.pelraro.dynamicfeature.base.DynamicFeaturePresenter
import ru.pelraro.dynamicfeature.marusia.MarusiaFeaturePresenter
import ru.pelraro.dynamicfeature.marusia.MarusiaFeaturePresenterImpl
import ru.pelraro.dynamicfeature.marusia.MarusiaNavigator
import ru.pelraro.dynamicfeature.scanner.ScannerFeaturePresenter
import ru.pelraro.dynamicfeature.scanner.ScannerFeaturePresenterImpl
import ru.pelraro.dynamicfeature.scanner.ScannerNavigator
import ru.pelraro.interactor.FeatureSupportProvider
import ru.pelraro.interactor.InteractorFactory
import ru.pelraro.logic.bonus.BonusManager
import ru.pelraro.logic.content.DataManager
import ru.pelraro.logic.content.impl.AppCloudInfoProvider
import ru.pelraro.logic.content.impl.EditOperation
import ru.pelraro.logic.share.impl.IntentProcessorFactory
import ru.pelraro.ui.AccountSelectionListener
import ru.pelraro.ui.account.AccountChooserPresenter
import ru.pelraro.ui.account.AccountChooserPresenterImpl
import ru.pelraro.ui.account.label.AccountLabelPresenter
import ru.pelraro.ui.account.label.AccountLabelPresenterImpl
import ru.pelraro.ui.bonus.presenter.BonusSectionPresenter
import ru.pelraro.ui.bonus.presenter.BonusSectionPresenterImpl
import ru.pelraro.ui.cloud.presenter.CloudSectionPresenter
import ru.pelraro.ui.cloud.presenter.CloudSectionPresenterImpl
import ru.pelraro.ui.folder.presenter.FolderChooserPresenter
import ru.pelraro.ui.folder.presenter.FolderChooserPresenterImpl
import ru.pelraro.ui.fragments.mailbox.MailMessageContentProvider
import ru.pelraro.ui.fragments.mailbox.fastreply.FastReplyPresenter
import ru.pelraro.ui.fragments.mailbox.fastreply.FastReplyPresenterImpl
import ru.pelraro.ui.fragments.mailbox.plates.mailslist.attaches.AttachesPreviewListPlatePresenter
import ru.pelraro.ui.fragments.mailbox.plates.mailslist.attaches.AttachesPreviewListPlatePresenterImpl
import ru.pelraro.ui.fragments.mailbox.plates.taxi.TaxiAnalyticDelegateImpl
import ru.pelraro.ui.fragments.mailbox.plates.taxi.TaxiPresenter
import ru.pelraro.ui.fragments.mailbox.plates.taxi.TaxiPresenterImpl
import ru.pelraro.ui.mytarget.presenter.MyTargetAdsPresenter
import ru.pelraro.ui.mytarget.presenter.MyTargetAdsPresenterImpl
import ru.pelraro.ui.paymentsection.PaymentsSectionPresenter
import ru.pelraro.ui.paymentsection.PaymentsSectionPresenterImpl
import ru.pelraro.ui.popup.accs.AccountsPopupPresenter
import ru.pelraro.ui.popup.accs.AccountsPopupPresenterImpl
import ru.pelraro.ui.popup.email.NewEmailPopupPresenter
import ru.pelraro.ui.popup.email.NewEmailPopupPresenterImpl
import ru.pelraro.ui.presentation.OperationConfirmPresenter
import ru.pelraro.ui.presentation.OperationConfirmPresenterImpl
import ru.pelraro.ui.presenter.BottomAppBarPresenter
import ru.pelraro.ui.presenter.BottomAppBarPresenterImpl
import ru.pelraro.ui.webview.AttachNavigatorImpl
import ru.pelraro.util.ReferenceTableStateKeeper
import ru.pelraro.utils.TimeUtils

/**
 * The factory holds only these constructor references and no mutable state. Every presenter made
 * by one factory therefore shares the same interactor factory, analytics and data manager
 * instances.
 */
class PresenterFactoryImpl(
        private val activity: Activity,
        private val interactorFactory: InteractorFactory,
        private val analytics: MailAppAnalytics,
        private val dataManager: DataManager,
        private val configurationRepository: ConfigurationRepository,
        private val referenceTableStateKeeper: ReferenceTableStateKeeper,
        private val dynamicFeatureRepository: DynamicFeatureRepository,
        private val marusiaFeatureNavigator: MarusiaNavigator,
        private val scannerFeatureNavigator: ScannerNavigator,
        private val bonusManager: BonusManager,
        private val featureSupportProvider: FeatureSupportProvider) : PresenterFactory {

    override fun createFastReplyPresenter(listener: FastReplyPresenter.SmartReplyLoadedListener): FastReplyPresenter {
        // The listener is passed straight through to the presenter. This presenter gets only the
        // interactor factory, with no analytics or configuration.
        return FastReplyPresenterImpl(listener, interactorFactory)
    }

    override fun createPaymentsSectionPresenter(view: PaymentsSectionPresenter.View): PaymentsSectionPresenter {
        return PaymentsSectionPresenterImpl(view, interactorFactory);
    }

    override fun createAttachesPreviewListPlatePresenter(): AttachesPreviewListPlatePresenter {
        // A new AttachNavigatorImpl is built for each presenter and wraps the Activity itself
        // rather than the application context. The presenter should not outlive that Activity.
        return AttachesPreviewListPlatePresenterImpl(
                interactorFactory,
                AttachNavigatorImpl(activity),
                analytics,
                configurationRepository.configuration,
                referenceTableStateKeeper,
                dataManager
        )
    }

    override fun createAddAttachmentsPresenter(view: AddAttachmentsPresenter.View): AddAttachmentsPresenter {
        // The intent processor is built from the application context rather than the Activity. A
        // new processor is made for each presenter.
        return AddAttachmentsPresenterImpl(view, interactorFactory, IntentProcessorFactory.create(activity.applicationContext))
    }

    override fun createAccountsPopupPresenter(view: AccountsPopupPresenter.View,
                                              accountsSelectionListener: AccountSelectionListener): AccountsPopupPresenter {
        return AccountsPopupPresenterImpl(interactorFactory, view, dataManager, accountsSelectionListener,
                configurationRepository.configuration.accountsPopupConfig, analytics)
    }

    override fun createAccountChooserPresenter(view: AccountChooserPresenter.View,
                                               accountsSelectionListener: AccountSelectionListener): AccountChooserPresenter {
        return AccountChooserPresenterImpl(view, accountsSelectionListener, interactorFactory)
    }

    override fun createMarusiaPresenter(view: DynamicFeaturePresenter.View): MarusiaFeaturePresenter {
        // The Marusia and scanner presenters differ only in which provider and navigator they are
        // given. Each reads its provider from the dynamic-feature repository at creation time.
        return MarusiaFeaturePresenterImpl(interactorFactory, view, dynamicFeatureRepository.marusiaProvider, analytics, marusiaFeatureNavigator)
    }

    override fun createScannerPresenter(view: DynamicFeaturePresenter.View): ScannerFeaturePresenter {
        return ScannerFeaturePresenterImpl(interactorFactory, view, dynamicFeatureRepository.scannerProvider, analytics, scannerFeatureNavigator)
    }

    override fun createFolderChooserPresenter(view: FolderChooserPresenter.View,
                                              analytics: FolderChooserPresenter.Analytics): FolderChooserPresenter {
        // The parameter named analytics hides the class field of the same name. The
        // FolderChooserPresenter.Analytics supplied by the caller is passed here, not the app-wide
        // MailAppAnalytics.
        return FolderChooserPresenterImpl(interactorFactory, view, analytics)
    }

    override fun createCloudSectionPresenter(view: CloudSectionPresenter.View, context: Context): CloudSectionPresenter {
        // The context comes from the caller rather than the factory's Activity. A fresh
        // AppCloudInfoProvider is wrapped around it on each call.
        return CloudSectionPresenterImpl(interactorFactory, view, analytics, AppCloudInfoProvider(context), dataManager)
    }

    override fun createTaxiPresenter(view: TaxiPresenter.TaxiView,
                                     contentProvider: MailMessageContentProvider): TaxiPresenter {
        // Each taxi presenter gets its own analytic delegate with a new TimeUtils.Time. The
        // delegate and the presenter share the same contentProvider instance.
        val delegate = TaxiAnalyticDelegateImpl(TimeUtils.Time(), contentProvider, analytics)
        // The whole repository is passed here, not a configuration snapshot as other presenters
        // get. Any configuration reads happen inside the presenter when it chooses to make them.
        return TaxiPresenterImpl(view, configurationRepository, contentProvider, delegate, interactorFactory)
    }

    override fun createOperationConfirmPresenter(view: OperationConfirmPresenter.View,
                                                 operation: EditOperation,
                                                 shouldConfirm: Boolean): OperationConfirmPresenter {
        return OperationConfirmPresenterImpl(interactorFactory, view, operation, shouldConfirm)
    }

    override fun createBottomAppBarPresenter(view: BottomAppBarPresenter.View): BottomAppBarPresenter {
        return BottomAppBarPresenterImpl(interactorFactory, view, configurationRepository.configuration)
    }

    override fun createAccountLabelPresenter(view: AccountLabelPresenter.View): AccountLabelPresenter {
        return AccountLabelPresenterImpl(interactorFactory, view)
    }

    override fun createBonusSectionPresenter(view: BonusSectionPresenter.View): BonusSectionPresenter {
        // BonusManager is injected here from the factory's constructor, so every bonus presenter
        // this factory makes shares one manager.
        return BonusSectionPresenterImpl(interactorFactory, analytics, view, bonusManager)
    }

    override fun createNewEmailPopupPresenter(view: NewEmailPopupPresenter.View): NewEmailPopupPresenter {
        return NewEmailPopupPresenterImpl(interactorFactory, view, analytics, dataManager,
                configurationRepository.configuration.newEmailPopupConfig,
                featureSupportProvider)
    }

    override fun createMyTargetAdsPresenter(view: MyTargetAdsPresenter.View): MyTargetAdsPresenter {
        // Unlike most presenters here, this one receives a Context. It is the application context,
        // not the Activity.
        return MyTargetAdsPresenterImpl(interactorFactory, view, activity.applicationContext)
    }
}
