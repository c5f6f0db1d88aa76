/*
 * Central factory contract for UI presenters. Each method takes the view and any collaborators a
 * screen supplies and returns its presenter. The dynamic-feature methods are inherited from
 * DynamicFeaturePresenterFactory. Implementations hold the shared dependencies, so callers pass
 * only screen-specific arguments.
 */
package ru.pelraro.presenter

import android.content.Context
import ru.pelraro.attachments.AddAttachmentsPresenter
import ru.pelraro.logic.content.impl.EditOperation
import ru.pelraro.ui.AccountSelectionListener
import ru.pelraro.ui.account.AccountChooserPresenter
import ru.pelraro.ui.account.label.AccountLabelPresenter
import ru.pelraro.ui.bonus.presenter.BonusSectionPresenter
import ru.pelraro.ui.cloud.presenter.CloudSectionPresenter
import ru.pelraro.ui.folder.presenter.FolderChooserPresenter
import ru.pelraro.ui.fragments.mailbox.MailMessageContentProvider
import ru.pelraro.ui.fragments.mailbox.fastreply.FastReplyPresenter
import ru.pelraro.ui.fragments.mailbox.plates.mailslist.attaches.AttachesPreviewListPlatePresenter
import ru.pelraro.ui.fragments.mailbox.plates.taxi.TaxiPresenter
import ru.pelraro.ui.mytarget.presenter.MyTargetAdsPresenter
import ru.pelraro.ui.paymentsection.PaymentsSectionPresenter
import ru.pelraro.ui.popup.accs.AccountsPopupPresenter
import ru.pelraro.ui.popup.email.NewEmailPopupPresenter
import ru.pelraro.ui.presentation.OperationConfirmPresenter
import ru.pelraro.ui.presenter.BottomAppBarPresenter

interface PresenterFactory : DynamicFeaturePresenterFactory {

    fun createAddAttachmentsPresenter(view: AddAttachmentsPresenter.View): AddAttachmentsPresenter

    fun createAccountChooserPresenter(view: AccountChooserPresenter.View,
                                      accountListener: AccountSelectionListener): AccountChooserPresenter

    fun createAccountLabelPresenter(view: AccountLabelPresenter.View): AccountLabelPresenter

    fun createBonusSectionPresenter(view: BonusSectionPresenter.View): BonusSectionPresenter

    fun createCloudSectionPresenter(view: CloudSectionPresenter.View, provider: Context): CloudSectionPresenter

    fun createFolderChooserPresenter(
        view: FolderChooserPresenter.View, analyticsService: FolderChooserPresenter.Analytics
    ): FolderChooserPresenter

    /**
     * Only this method and createAttachesPreviewListPlatePresenter take no view. This one receives
     * only a listener for loaded smart replies.
     */
    fun createFastReplyPresenter(smartReplyLoadedListener: FastReplyPresenter.SmartReplyLoadedListener): FastReplyPresenter

    fun createAttachesPreviewListPlatePresenter(): AttachesPreviewListPlatePresenter

    fun createTaxiPresenter(view: TaxiPresenter.TaxiView, provider: MailMessageContentProvider): TaxiPresenter

    fun createMyTargetAdsPresenter(view: MyTargetAdsPresenter.View): MyTargetAdsPresenter

    fun createPaymentsSectionPresenter(view: PaymentsSectionPresenter.View): PaymentsSectionPresenter

    fun createAccountsPopupPresenter(view: AccountsPopupPresenter.View, accountListener: AccountSelectionListener): AccountsPopupPresenter

    fun createNewEmailPopupPresenter(view: NewEmailPopupPresenter.View): NewEmailPopupPresenter

    /**
     * hideAlbumThreadhold is passed through as a Boolean alongside the EditOperation being
     * confirmed.
     */
    fun createOperationConfirmPresenter(view: OperationConfirmPresenter.View, operation: EditOperation,
                                        hideAlbumThreadhold: Boolean): OperationConfirmPresenter

    /**
     * This is the only factory method with a nullable return, so callers must handle a missing
     * presenter.
     */
    fun createBottomAppBarPresenter(view: BottomAppBarPresenter.View): BottomAppBarPresenter?
}
