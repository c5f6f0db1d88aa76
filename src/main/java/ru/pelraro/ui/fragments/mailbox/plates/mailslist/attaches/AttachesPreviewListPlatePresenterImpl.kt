/*
 * It answers the attachments-preview plate from the configuration and opens a clicked attachment
 * through an interactor that the navigator builds. The folder rule is read anew on each call, so a
 * configuration change takes effect the next time a row is bound. A click only forwards its
 * message id, attachment id and position to the interactor's loadAttach.
 */
package ru.pelraro.ui.fragments.mailbox.plates.mailslist.attaches

import ru.pelraro.analytics.MailAppAnalytics
import ru.pelraro.config.Configuration
import ru.pelraro.config.Configuration.MailsListAttachPreviewsConfig.EnabledFoldersState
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
    // the clicked attachment's message is loaded first; a message or attachment that is gone is an error
    private val interactor = navigator.createAttachmentsInteractor(interactorFactory)

    /** The configuration's mails_list_attaches_preview: in all folders, in its custom folders, or nowhere. */
    override fun isEnabledInFolder(folderId: Long): Boolean {
        val config = configuration.mailsListAttachPreviewsConfig
        // The when covers all three states, so any folder gets an answer.
        return when (config.enabledFoldersState) {
            EnabledFoldersState.ALL -> true
            // A folder missing from customFolderIds gets no preview in this state.
            EnabledFoldersState.CUSTOM_FOLDERS -> folderId in config.customFolderIds
            EnabledFoldersState.NONE -> false
        }
    }

    /**
     * Position is passed before attachId, in loadAttach's own order, and the last argument is
     * always null.
     */
    override fun onAttachClicked(messageId: String, attachId: String, position: Int) =
        interactor.loadAttach(messageId, position, attachId, null)
}
