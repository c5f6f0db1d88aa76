/*
 * A single factory for the interactors that presenters use. It extends the dynamic feature
 * factory, so the same object also creates the general and scanner feature interactors. Every
 * method except one takes no arguments. The operation confirm interactor takes the edit operation
 * and an unauthorizedInitial flag.
 */
package ru.pelraro.interactor

import ru.pelraro.attachments.AddAttachmentsInteractor
import ru.pelraro.logic.content.impl.EditOperation
import ru.pelraro.ui.cloud.interactor.CloudSectionInteractor
import ru.pelraro.ui.folder.interactor.FolderChooserInteractor
import ru.pelraro.ui.fragments.mailbox.fastreply.FastReplyInteractor
import ru.pelraro.ui.fragments.mailbox.plates.RequestPaymentMetaInteractor
import ru.pelraro.ui.fragments.mailbox.plates.taxi.TaxiInteractor
import ru.pelraro.ui.paymentsection.PaymentsSectionInteractor
import ru.pelraro.ui.presentation.OperationConfirmInteractor
import ru.pelraro.ui.webview.AttachmentsInteractor

interface InteractorFactory : DynamicFeatureInteractorFactory {
    fun createOperationConfirmInteractor(operationType: EditOperation, unauthorizedInitial: Boolean): OperationConfirmInteractor
    fun createFastReplyInteractor(): FastReplyInteractor
    fun createPaymentsSectionInteractor(): PaymentsSectionInteractor
    fun createAttachmentsInteractor(): AttachmentsInteractor
    fun createLoadAccountsInteractor(): LoadAccountsInteractor
    fun createFolderChooserInteractor(): FolderChooserInteractor
    fun createAddAttachmentsInteractor(): AddAttachmentsInteractor
    fun createCloudSectionInteractor(): CloudSectionInteractor
    fun createTaxiInteractor(): TaxiInteractor
    fun createUnreadMessagesStateInteractor(): UnreadMessagesStateInteractor
    /**
     * CurrentAccountStateInteractorImpl implements this return type.
     */
    fun createCurrentAccountStateInteractor(): CurrentAccountStateInteractor
    fun createMostPriorityContactsInteractor(): MostPriorityContactsInteractor
    /**
     * CrossPromoInteractorImpl implements this return type.
     */
    fun createCrossPromoInteractor(): CrossPromoInteractor
    fun createRequestPaymentMetaInteractor(): RequestPaymentMetaInteractor
}
