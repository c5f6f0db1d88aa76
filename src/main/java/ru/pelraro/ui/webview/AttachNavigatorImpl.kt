/*
 * Opens a message attachment in the attachment gallery. An id or a load result is resolved to the
 * attachment and its position in the message's ATTACHMENT list, and an intent carrying the message
 * and account details starts AttachmentGalleryActivity. When the attachment can't be resolved, a
 * generic error is shown through AppReporter.
 */
package ru.pelraro.ui.webview

import android.app.Activity
import android.content.Intent
import com.my.mail.R
import ru.pelraro.data.entities.Attach
import ru.pelraro.data.entities.MailMessageContent
import ru.pelraro.logic.content.AttachInformation
import ru.pelraro.logic.content.impl.CommonDataManager
import ru.pelraro.mailbox.cmd.Result
import ru.pelraro.ui.attachmentsgallery.AttachPagerAdapter
import ru.pelraro.ui.attachmentsgallery.AttachmentGalleryActivity
import ru.pelraro.util.log.Level
import ru.pelraro.util.log.Log
import ru.pelraro.util.log.LogConfig
import ru.pelraro.util.reporter.AppReporter

@LogConfig(logTag = "AttachNavigatorImpl", logLevel = Level.D)
class AttachNavigatorImpl(private val activity: Activity) : AttachNavigator {

    override fun openAttach(content: MailMessageContent, targetAttachId: String, position: Int) {
        val attaches = content.getAttachList(Attach.Disposition.ATTACHMENT)
        // Only parts with the ATTACHMENT disposition are searched, so a part of another
        // disposition with this id counts as not found.
        val attach = attaches.firstOrNull { it.partId == targetAttachId }
        if (attach == null) {
            log.e("Attach with ID = $targetAttachId not found! Total attaches count: ${attaches.size}")
            showUnknownError()
            return
        }

        openAttach(content, attach, position)
    }

    override fun openAttach(content: MailMessageContent, targetAttach: AttachInformation, position: Int) {
        val dataManager = CommonDataManager.from(activity)
        val accountId = dataManager.currentLogin
        val intent = Intent(activity, AttachmentGalleryActivity::class.java)
        // Only the chosen attachment goes into the intent; the position and the total count tell
        // the gallery where it sits among all of them.
        val attach = AttachPagerAdapter.AttachHolder(targetAttach, null, true)
        intent.putExtra("visible_attachments", attach)
        intent.putExtra("current_visible_attach_position", position)
        intent.putExtra("mail_id", content.id)
        intent.putExtra("mail_account", accountId)
        intent.putExtra("folder_id", content.folderId)
        intent.putExtra("from", content.from)
        // The same position is stored under both position keys.
        intent.putExtra("start_position", position)
        intent.putExtra("attachments_count", content.attachCount)
        // CLEAR_TOP reuses a gallery already in the task and closes whatever lies above it;
        // NO_ANIMATION skips the transition.
        val flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or
                Intent.FLAG_ACTIVITY_NO_ANIMATION
        intent.flags = flags
        activity.startActivity(intent)
    }

    override fun openLoaded(result: Result<AttachmentsInteractor.LoadResult, Unit>) {
        // A failed result, or one without an attach id, ends with the generic error.
        val loaded = result.getOrNull() ?: return showUnknownError()
        val attachId = loaded.attachId ?: return showUnknownError()
        // The index comes from the same list that openAttach searches, so when the id is found the
        // position is never -1; the third attachment, for example, gives 2.
        openAttach(loaded.content, attachId, loaded.content.getAttachList(Attach.Disposition.ATTACHMENT).indexOfFirst { it.partId == attachId })
    }

    override fun showUnknownError() {
        AppReporter.from(activity).error().withText(R.string.unknown_error).show()
    }

    companion object {

        private val log = Log.getLog(AttachNavigatorImpl::class.java)
    }

}
