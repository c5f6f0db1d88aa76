/*
 * Supplies a screen's interactors. Each create method calls obtainer.obtain with the
 * implementation's class and a lambda that builds that implementation from the dependencies given
 * to the constructor. Building is left to the obtainer, so a lambda's arguments take effect only
 * when the obtainer runs it. Apart from those dependencies the factory keeps no state of its own.
 * Most dependencies feed a single interactor, so widening an implementation's constructor usually
 * means adding a constructor parameter here too.
 */
package ru.pelraro.interactor

import android.content.ContentResolver
import com.google.android.play.core.splitinstall.SplitInstallManager
import ru.pelraro.analytics.MailAppAnalytics
import ru.pelraro.attachments.AddAttachmentsInteractor
import ru.pelraro.attachments.AddAttachmentsInteractorImpl
import ru.pelraro.auth.AccountManagerWrapper
import ru.pelraro.config.Configuration
import ru.pelraro.dynamicfeature.DynamicFeatureRepository
import ru.pelraro.dynamicfeature.base.DynamicFeatureInteractor
import ru.pelraro.dynamicfeature.base.DynamicFeatureInteractorImpl
import ru.pelraro.logic.content.DataManager
import ru.pelraro.logic.content.impl.EditOperation
import ru.pelraro.logic.mytarget.MyTargetAdsManagerImpl
import ru.pelraro.logic.paymentcenter.PaymentCenterManager
import ru.pelraro.logic.sync.UnpaidBillsStorage
import ru.pelraro.march.interactor.InteractorObtainer
import ru.pelraro.ui.cloud.interactor.CloudSectionInteractor
import ru.pelraro.ui.cloud.interactor.CloudSectionInteractorImpl
import ru.pelraro.ui.folder.interactor.FolderChooserInteractor
import ru.pelraro.ui.folder.interactor.FolderChooserInteractorImpl
import ru.pelraro.ui.fragments.InteractorAccessor
import ru.pelraro.ui.fragments.mailbox.fastreply.FastReplyInteractor
import ru.pelraro.ui.fragments.mailbox.fastreply.FastReplyInteractorImpl
import ru.pelraro.ui.fragments.mailbox.plates.RequestPaymentMetaInteractor
import ru.pelraro.ui.fragments.mailbox.plates.RequestPaymentMetaInteractorImpl
import ru.pelraro.ui.fragments.mailbox.plates.taxi.TaxiInteractor
import ru.pelraro.ui.fragments.mailbox.plates.taxi.TaxiInteractorImpl
import ru.pelraro.ui.paymentsection.PaymentsSectionInteractor
import ru.pelraro.ui.paymentsection.PaymentsSectionInteractorImpl
import ru.pelraro.ui.presentation.OperationConfirmInteractor
import ru.pelraro.ui.presentation.OperationConfirmInteractorImpl
import ru.pelraro.ui.webview.AttachmentsInteractor
import ru.pelraro.ui.webview.AttachmentsInteractorImpl

/**
 * The interactors of one screen: each is obtained from the screen's obtainer by its class, so a
 * recreated screen gets the same instance back.
 */
class InteractorFactoryImpl(
    private val obtainer: InteractorObtainer,
    private val accessor: InteractorAccessor,
    private val dataManager: DataManager,
    private val configuration: Configuration,
    private val featureSupportProvider: FeatureSupportProvider,
    private val analytics: MailAppAnalytics,
    private val unpaidBillsStorage: UnpaidBillsStorage,
    private val dynamicFeatureRepository: DynamicFeatureRepository,
    private val splitInstallManager: SplitInstallManager,
    private val paymentCenterManager: PaymentCenterManager,
    private val contentResolver: ContentResolver,
    private val accountManagerWrapper: AccountManagerWrapper,
    private val adsManager: MyTargetAdsManagerImpl
) : InteractorFactory {

    /**
     * The key is the class alone. operationType and unauthorizedInitial reach the interactor only
     * through the lambda, so whether a later call with other values gets a new instance is decided
     * by the obtainer.
     */
    override fun createOperationConfirmInteractor(operationType: EditOperation, unauthorizedInitial: Boolean): OperationConfirmInteractor =
        obtainer.obtain(OperationConfirmInteractorImpl::class.java) {
            OperationConfirmInteractorImpl(dataManager, accessor, operationType, unauthorizedInitial)
        }

    /**
     * FastReplyInteractorImpl takes nothing from the factory, so the lambda is a bare constructor
     * call.
     */
    override fun createFastReplyInteractor(): FastReplyInteractor =
        obtainer.obtain(FastReplyInteractorImpl::class.java) { FastReplyInteractorImpl() }

    /**
     * This is the only user of featureSupportProvider, configuration, unpaidBillsStorage and
     * paymentCenterManager. analytics is shared with the cross-promo interactor.
     */
    override fun createPaymentsSectionInteractor(): PaymentsSectionInteractor =
        obtainer.obtain(PaymentsSectionInteractorImpl::class.java) {
            PaymentsSectionInteractorImpl(dataManager, featureSupportProvider, configuration, unpaidBillsStorage, analytics,
                paymentCenterManager)
        }

    override fun createAttachmentsInteractor(): AttachmentsInteractor =
        obtainer.obtain(AttachmentsInteractorImpl::class.java) { AttachmentsInteractorImpl(dataManager, accessor) }

    /**
     * The account list interactor needs only dataManager. It reads the accounts and current login
     * from it on each load.
     */
    override fun createLoadAccountsInteractor(): LoadAccountsInteractor =
        obtainer.obtain(LoadAccountsInteractorImpl::class.java) { LoadAccountsInteractorImpl(dataManager) }

    override fun createFolderChooserInteractor(): FolderChooserInteractor =
        obtainer.obtain(FolderChooserInteractorImpl::class.java) { FolderChooserInteractorImpl(dataManager, accessor) }

    /**
     * contentResolver is used by this interactor alone.
     */
    override fun createAddAttachmentsInteractor(): AddAttachmentsInteractor =
        obtainer.obtain(AddAttachmentsInteractorImpl::class.java) { AddAttachmentsInteractorImpl(dataManager, contentResolver) }

    override fun createCloudSectionInteractor(): CloudSectionInteractor =
        obtainer.obtain(CloudSectionInteractorImpl::class.java) { CloudSectionInteractorImpl() }

    override fun createTaxiInteractor(): TaxiInteractor =
        obtainer.obtain(TaxiInteractorImpl::class.java) { TaxiInteractorImpl() }

    /**
     * The implementation adds no members of its own, and nothing from the factory is passed in.
     */
    override fun createUnreadMessagesStateInteractor(): UnreadMessagesStateInteractor =
        obtainer.obtain(UnreadMessagesStateInteractorImpl::class.java) { UnreadMessagesStateInteractorImpl() }

    /**
     * accountManagerWrapper goes only to this interactor.
     */
    override fun createCurrentAccountStateInteractor(): CurrentAccountStateInteractor =
        obtainer.obtain(CurrentAccountStateInteractorImpl::class.java) {
            CurrentAccountStateInteractorImpl(dataManager, accountManagerWrapper)
        }

    /**
     * The accessor is passed so the interactor can reach dataManager's contacts through
     * runWithAccess.
     */
    override fun createMostPriorityContactsInteractor(): MostPriorityContactsInteractor =
        obtainer.obtain(MostPriorityContactsInteractorImpl::class.java) {
            MostPriorityContactsInteractorImpl(dataManager, accessor)
        }

    /**
     * adsManager is used here and nowhere else in the factory.
     */
    override fun createCrossPromoInteractor(): CrossPromoInteractor =
        obtainer.obtain(CrossPromoInteractorImpl::class.java) { CrossPromoInteractorImpl(analytics, adsManager, accessor) }

    override fun createRequestPaymentMetaInteractor(): RequestPaymentMetaInteractor =
        obtainer.obtain(RequestPaymentMetaInteractorImpl::class.java) { RequestPaymentMetaInteractorImpl(accessor, dataManager) }

    /**
     * This and createScannerInteractor use the same class, so the extra string key is what keeps
     * their two instances apart. Each instance gets its own provider from dynamicFeatureRepository
     * but the same splitInstallManager.
     */
    override fun createFeatureInteractor(): DynamicFeatureInteractor =
        obtainer.obtain(DynamicFeatureInteractorImpl::class.java, "marusia") {
            DynamicFeatureInteractorImpl(splitInstallManager, dynamicFeatureRepository.marusiaProvider)
        }

    /**
     * The string key here differs from createFeatureInteractor's. Reusing the same key would let
     * the two calls share one instance and one provider.
     */
    override fun createScannerInteractor(): DynamicFeatureInteractor =
        obtainer.obtain(DynamicFeatureInteractorImpl::class.java, "scanner") {
            DynamicFeatureInteractorImpl(splitInstallManager, dynamicFeatureRepository.scannerProvider)
        }
}
