package ru.pelraro.ui.fragments.mailbox.plates.mailslist.attaches

import ru.pelraro.analytics.MailAppAnalytics
import ru.pelraro.config.Configuration
import ru.pelraro.interactor.InteractorFactory
import ru.pelraro.logic.content.DataManager
import ru.pelraro.ui.webview.AttachNavigator
import ru.pelraro.util.ReferenceTableStateKeeper

class AttachesPreviewListPlatePresenterImpl(
    interactorFactory: InteractorFactory,
    private val navigator: AttachNavigator,
    private val analytics: MailAppAnalytics,
    private val configuration: Configuration,
    private val referenceTableStateKeeper: ReferenceTableStateKeeper,
    private val dataManager: DataManager
) : AttachesPreviewListPlatePresenter {
    private val interactor = interactorFactory.createAttachmentsInteractor()
}
